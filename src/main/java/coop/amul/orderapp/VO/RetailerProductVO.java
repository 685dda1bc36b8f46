/*
 * Mutable header record of a retailer order, all String fields starting as "". RetailerAdapter
 * shows retailername first, then total, ordertype, vehiclecode and date on the second line, each
 * exactly as stored.
 */
package coop.amul.orderapp.VO;

/**
 * Header of one retailer order: retailer, session, total, date and vehicle.
 */
public class RetailerProductVO {

    /**
     * The order's id, separate from retailercode, which identifies the retailer.
     */
    private String retailermainorderid = "";
    private String ordertype = "";
    /**
     * Text, shown as stored; any formatting or rounding happens before setTotal is called.
     */
    private String total = "";
    private String u_id = "";
    private String retailercode = "";
    private String retailername = "";
    /**
     * Stored as text in whatever format the caller used; nothing here parses or checks it.
     */
    private String date = "";
    private String vehiclecode = "";

    public String getRetailermainorderid() {
        return retailermainorderid;
    }

    public void setRetailermainorderid(String retailermainorderid) {
        this.retailermainorderid = retailermainorderid;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getRetailercode() {
        return retailercode;
    }

    public void setRetailercode(String retailercode) {
        this.retailercode = retailercode;
    }

    public String getRetailername() {
        return retailername;
    }

    public void setRetailername(String retailername) {
        this.retailername = retailername;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVehiclecode() {
        return vehiclecode;
    }

    public void setVehiclecode(String vehiclecode) {
        this.vehiclecode = vehiclecode;
    }
}
