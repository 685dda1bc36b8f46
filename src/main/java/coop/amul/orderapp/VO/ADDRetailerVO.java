/*
 * Mutable Serializable record of one retailer, so it can travel as a Serializable extra in an
 * Intent or Bundle. Every field starts as "" and getters return whatever a setter last stored,
 * null included, since setters do no checks. u_id, orderDate and isSynch have setters but no
 * getters.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

/**
 * A retailer of the user (table AddRetailer); ord_type is the code A/P/B, ordertype its label.
 */
public class ADDRetailerVO implements Serializable {

    /**
     * Every field starts as "", so a record filled only in part still gives "" rather than null
     * for the fields no one set.
     */
    private String retailerID = "";
    private String mainCatName = "";
    /**
     * The category codes sit beside their names and are set independently; RetailerModuleAdapter
     * shows only the names, as "main / sub".
     */
    private String mainCatCode = "";
    private String subCatName = "";
    /**
     * Set independently of subCatName, so a caller changing the sub-category has to update both.
     */
    private String subCatCode = "";
    private String retailerName = "";
    /**
     * Used as it stands by the getter and setter below; renaming it changes the accessor names
     * that callers use.
     */
    private String contactPersion = "";
    private String shopNo = "";
    private String aadharNo = "";
    /**
     * mobileNo is the number RetailerModuleAdapter shows; contantNo is a separate field with its
     * own accessors.
     */
    private String mobileNo = "";
    private String contantNo = "";
    private String panNo = "";
    private String tinNo = "";
    private String city = "";
    private String address = "";
    private String pinCode = "";
    private String sapcode = "";
    private String emailid = "";
    /**
     * date has a getter; orderDate, declared below, is a separate value that can only be set.
     */
    private String date = "";
    /**
     * These three are stored and serialized with the object, but this class gives no way to read
     * them back.
     */
    private String u_id = "";
    private String orderDate = "";
    private String isSynch = "";
    private String retailerCode = "";
    /**
     * ord_type holds the session code and ordertype its label; their setters are independent, so a
     * caller changing the session sets both.
     */
    private String ord_type = "";
    private String ordertype = "";

    public String getRetailerID() {
        return retailerID;
    }

    /**
     * No null check: passing null replaces the "" default, and the getter then returns null.
     */
    public void setRetailerID(String retailerID) {
        this.retailerID = retailerID;
    }

    public String getMainCatName() {
        return mainCatName;
    }

    public void setMainCatName(String mainCatName) {
        this.mainCatName = mainCatName;
    }

    public String getMainCatCode() {
        return mainCatCode;
    }

    public void setMainCatCode(String mainCatCode) {
        this.mainCatCode = mainCatCode;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public String getSubCatCode() {
        return subCatCode;
    }

    public void setSubCatCode(String subCatCode) {
        this.subCatCode = subCatCode;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public String getContactPersion() {
        return contactPersion;
    }

    public void setContactPersion(String contactPersion) {
        this.contactPersion = contactPersion;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getContantNo() {
        return contantNo;
    }

    public void setContantNo(String contantNo) {
        this.contantNo = contantNo;
    }

    public String getPanNo() {
        return panNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public String getTinNo() {
        return tinNo;
    }

    public void setTinNo(String tinNo) {
        this.tinNo = tinNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getSapcode() {
        return sapcode;
    }

    public void setSapcode(String sapcode) {
        this.sapcode = sapcode;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Write-only here; the value still goes along when the object is serialized.
     */
    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setIsSynch(String isSynch) {
        this.isSynch = isSynch;
    }

    public String getRetailerCode() {
        return retailerCode;
    }

    public void setRetailerCode(String retailerCode) {
        this.retailerCode = retailerCode;
    }

    /**
     * Returns the session code; RetailerModuleAdapter shows getOrdertype, the label, not this
     * value.
     */
    public String getOrd_type() {
        return ord_type;
    }

    public void setOrd_type(String ord_type) {
        this.ord_type = ord_type;
    }

    public String getOrdertype() {
        return ordertype;
    }

    /**
     * Does not touch ord_type; the two fields only agree if callers keep them in step.
     */
    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }
}
