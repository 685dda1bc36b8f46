/*
 * Carries one line of a retailer order as strings: order ids, retailer and product codes, product
 * name, group, quantity, price, p_s_name, order type, vehicle code, user id, a date string and
 * pouch. The constructor fills fields through the setters, and every field can also be changed
 * afterwards through its setter.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

public class RetailerSubMasterVO implements Serializable
{
	
	/**
	 * Fixed serialization id; the static getSerialversionuid at the end of the class returns it.
	 */
	private static final long serialVersionUID = -4493778365784823294L;
	/**
	 * No field has an initializer, so a value that is never set reads back as null, not as an
	 * empty string.
	 */
	private String retailerorderid;
	private String seqNo;
	private String retailercode;
	private String productcode;
	private String productname;
	private String groupid;
	private String qty;
	private String price;
	private String p_s_name;
	private String ordertype;
	private String vehiclecode;
	private String u_id;
	private String tempdate;
	private String retailermainorderid;
	private String pouch;
	
	/**
	 * Takes fifteen positional String arguments, with seqNo before retailerorderid, which differs
	 * from the field order, so callers must follow this parameter list exactly. Values are routed
	 * through the setters, so logic added to a setter also runs at construction.
	 */
	public RetailerSubMasterVO(String seqNo,String retailerorderid,String retailercode,String productcode,String productname,String groupid,String qty,String price,String p_s_name,String ordertype,String vehiclecode,String u_id,String tempdate,String retailermainorderid,String pouch)
	{
		setRetailerorderid(retailerorderid);
		setRetailercode(retailercode);
		setProductcode(productcode);
		setProductname(productname);
		setGroupid(groupid);
		setQty(qty);
		setPrice(price);
		setP_s_name(p_s_name);
		setOrdertype(ordertype);
		setVehiclecode(vehiclecode);
		setU_id(u_id);
		setTempdate(tempdate);
		setRetailermainorderid(retailermainorderid);
		setPouch(pouch);
	}
	public String getPouch() {
		return pouch;
	}
	public void setPouch(String pouch) {
		this.pouch = pouch;
	}
	public String getSeqNo() {
		return seqNo;
	}
	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
	public String getRetailerorderid() {
		return retailerorderid;
	}
	public void setRetailerorderid(String retailerorderid) {
		this.retailerorderid = retailerorderid;
	}
	public String getRetailercode() {
		return retailercode;
	}
	public void setRetailercode(String retailercode) {
		this.retailercode = retailercode;
	}
	public String getProductcode() {
		return productcode;
	}
	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getQty() {
		return qty;
	}
	public void setQty(String qty) {
		this.qty = qty;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getP_s_name() {
		return p_s_name;
	}
	public void setP_s_name(String p_s_name) {
		this.p_s_name = p_s_name;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getVehiclecode() {
		return vehiclecode;
	}
	public void setVehiclecode(String vehiclecode) {
		this.vehiclecode = vehiclecode;
	}
	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
	public String getTempdate() {
		return tempdate;
	}
	public void setTempdate(String tempdate) {
		this.tempdate = tempdate;
	}
	public String getRetailermainorderid() {
		return retailermainorderid;
	}
	public void setRetailermainorderid(String retailermainorderid) {
		this.retailermainorderid = retailermainorderid;
	}
	public static long getSerialversionuid() 
	{
		return serialVersionUID;
	}
	
	
	
    
    
}
