/*
 * Mutable holder for a retailer's code and name. Both stay null until the setters run, and unlike
 * most VOs in this package it is not Serializable.
 */
package coop.amul.orderapp.VO;

public class RetailerVO {

	private String RetailerCode;
	private String RetailerName;
	
	public String getRetailerCode() {
		return RetailerCode;
	}
	public void setRetailerCode(String retailerCode) {
		RetailerCode = retailerCode;
	}
	public String getRetailerName() {
		return RetailerName;
	}
	public void setRetailerName(String retailerName) {
		RetailerName = retailerName;
	}      

}
