/*
 * Carries all thirteen values of one stored order line, fixed by the constructor except qty, which
 * has a setter so an edit can change the quantity alone. Only code, name, qty, price and
 * vehiclecode can be read back.
 */
package coop.amul.orderapp.VO;

/**
 * Line of a stored distributor order while it is edited.
 */
public class OrderSubMasterVO {

    private String seq = "";
    private String ordersubid = "";
    private String orderid = "";
    private String code = "";
    private String name = "";
    private String groupid = "";
    private String qty = "";
    private String price = "";
    private String p_s_name = "";
    private String ordertype = "";
    private String isSynch = "";
    private String isSubmitted = "";
    private String vehiclecode = "";

    /**
     * Thirteen String parameters: a swapped pair compiles silently, so callers must follow this
     * exact order.
     */
    public OrderSubMasterVO(String seq, String ordersubid, String orderid, String code, String name, String groupid, String qty, String price, String p_s_name, String ordertype, String isSynch, String isSubmitted, String vehiclecode) {
        this.seq = seq;
        this.ordersubid = ordersubid;
        this.orderid = orderid;
        this.code = code;
        this.name = name;
        this.groupid = groupid;
        this.qty = qty;
        this.price = price;
        this.p_s_name = p_s_name;
        this.ordertype = ordertype;
        this.isSynch = isSynch;
        this.isSubmitted = isSubmitted;
        this.vehiclecode = vehiclecode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getQty() {
        return qty;
    }

    /**
     * The only setter; the other twelve values stay as constructed.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * Price is text, as passed in; any total has to be computed by the caller after parsing.
     */
    public String getPrice() {
        return price;
    }

    public String getVehiclecode() {
        return vehiclecode;
    }
}
