package coop.amul.orderapp.VO;

import java.io.Serializable;

/**
 * Pairs an order type with its value as plain strings; both are fixed at construction.
 */
public class OrdType implements Serializable {

    private String red_ord_type = "";
    private String red_ord_type_value = "";

    public OrdType(String red_ord_type, String red_ord_type_value) {
        this.red_ord_type = red_ord_type;
        this.red_ord_type_value = red_ord_type_value;
    }

    public String getRed_ord_type() {
        return red_ord_type;
    }

    public String getRed_ord_type_value() {
        return red_ord_type_value;
    }
}
