/*
 * Immutable product line: the constructor sets name, code, qty and pouch, and only getters follow.
 */
package coop.amul.orderapp.VO;

/**
 * One product line of an order on the server.
 */
public class CheckOrderVO {

    private String name = "";
    private String code = "";
    /**
     * Quantity and pouch count are kept as text, exactly as passed in; nothing here parses them.
     */
    private String qty = "";
    private String pouch = "";

    public CheckOrderVO(String name, String code, String qty, String pouch) {
        this.name = name;
        this.code = code;
        this.qty = qty;
        this.pouch = pouch;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getQty() {
        return qty;
    }

    public String getPouch() {
        return pouch;
    }
}
