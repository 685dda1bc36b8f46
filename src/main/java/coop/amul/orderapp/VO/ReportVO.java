/*
 * Mutable report row of product name, quantity and several prices, all kept as strings that start
 * empty. Callers set fields one by one and read them back, and any numeric handling happens
 * outside this class.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

public class ReportVO implements Serializable {

	/**
	 * Fixed serialization id, so serialized instances keep matching this class as long as the
	 * value is unchanged; getSerialversionuid returns it.
	 */
	private static final long serialVersionUID = 4190735888702504881L;
	/**
	 * These fields have package access, so other classes in this package can read or write them
	 * without going through the setters.
	 */
	String productName = "";
	String Qty = "";
	String AdaPrice = "";
	String RetailerPrice = "";
	String p_ret_price = "";
	String retailer_qty = "";

	public String getRetailer_qty() {
		return retailer_qty;
	}

	public void setRetailer_qty(String retailer_qty) {
		this.retailer_qty = retailer_qty;
	}

	public String getP_ret_price() {
		return p_ret_price;
	}

	public void setP_ret_price(String p_ret_price) {
		this.p_ret_price = p_ret_price;
	}

	public String getAdaPrice() {
		return AdaPrice;
	}
	public void setAdaPrice(String adaPrice) {
		AdaPrice = adaPrice;
	}
	public String getRetailerPrice() {
		return RetailerPrice;
	}
	public void setRetailerPrice(String retailerPrice) {
		RetailerPrice = retailerPrice;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getQty() {
		return Qty;
	}
	public void setQty(String qty) {
		Qty = qty;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
