/*
 * Mutable record used both for catalogue products and for lines of stored orders; every field has
 * a getter and a setter. The String fields start as "" and cratePouch as 0, so fields a caller
 * never sets read back as "" or 0 rather than null.
 */
package coop.amul.orderapp.VO;

/**
 * Product of the catalogue, or a line of a stored order (quantity, order ids, vehicle).
 */
public class ProductListVO {

    private String seq = "";
    private String proId = "";
    private String code = "";
    private String name = "";
    private String groupid = "";
    private String isfavorite = "";
    /**
     * price and p_ret_price are separate values with independent setters; setting one leaves the
     * other unchanged.
     */
    private String price = "";
    private String p_ret_price = "";
    /**
     * Kept as text; a catalogue entry that is not part of an order keeps "" here until a caller
     * sets it.
     */
    private String quantity = "";
    /**
     * orderID and orderSubID stay "" for catalogue entries unless a caller fills them in for a
     * stored order line.
     */
    private String orderID = "";
    private String orderSubID = "";
    private String ordertype = "";
    private String vehiclecode = "";
    /**
     * A primitive float, so an unset value reads as 0 rather than null.
     */
    private float cratePouch;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getP_ret_price() {
        return p_ret_price;
    }

    public void setP_ret_price(String p_ret_price) {
        this.p_ret_price = p_ret_price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        // No parsing or check: any text, null included, is stored as given.
        this.quantity = quantity;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderSubID() {
        return orderSubID;
    }

    public void setOrderSubID(String orderSubID) {
        this.orderSubID = orderSubID;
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

    public float getCratePouch() {
        return cratePouch;
    }

    public void setCratePouch(float cratePouch) {
        // Stored as given, so a negative or fractional value is kept unchanged.
        this.cratePouch = cratePouch;
    }
}
