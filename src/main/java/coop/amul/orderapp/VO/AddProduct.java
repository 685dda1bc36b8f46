/*
 * Holds one order row as it is being entered, with every value passed to the constructor. Only
 * quantity, price and pouch have setters, so only these can change while the user types; the
 * product's identity, group, favourite flag and crate_pouch stay as constructed.
 */
package coop.amul.orderapp.VO;

/**
 * Row of an order being typed: a product with its crates (quantity), loose pouches and price.
 * Viewer screens reuse it for stored lines, with the line id as proId.
 */
public class AddProduct {

    /**
     * The "" initializers are overwritten by the constructor, so a null argument leaves a field
     * null.
     */
    private String seq = "";
    private String quantity = "";
    private String proId = "";
    private String code = "";
    private String name = "";
    private String groupid = "";
    private String isfavorite = "";
    private String price = "";
    private String pouch = "";
    /**
     * Fixed at construction; it has a getter but no setter.
     */
    private float crate_pouch;

    /**
     * Nine String parameters in a row: swapping two of them compiles without complaint, so the
     * order has to match at each call site.
     */
    public AddProduct(String seq, String quantity, String proId, String code, String name, String groupid, String isfavorite, String price, String pouch, float crate_pouch) {
        this.seq = seq;
        this.quantity = quantity;
        this.proId = proId;
        this.code = code;
        this.name = name;
        this.groupid = groupid;
        this.isfavorite = isfavorite;
        this.price = price;
        this.pouch = pouch;
        this.crate_pouch = crate_pouch;
    }

    public String getSeq() {
        return seq;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Quantity is kept as text, so the caller parses it when a number is needed.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getProId() {
        return proId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getIsfavorite() {
        return isfavorite;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPouch() {
        return pouch;
    }

    /**
     * Loose pouches are stored separately from quantity and are not combined with it here.
     */
    public void setPouch(String pouch) {
        this.pouch = pouch;
    }

    public float getCrate_pouch() {
        return crate_pouch;
    }
}
