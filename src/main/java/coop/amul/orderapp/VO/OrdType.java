/*
 * Pairs an order-type label with its value as two strings, set only through the constructor,
 * exposed through getters and Serializable.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

public class OrdType implements Serializable {

    private String ord_type = "";
    private String ord_type_value = "";

    public OrdType(String ord_type, String ord_type_value) {
        this.ord_type = ord_type;
        this.ord_type_value = ord_type_value;
    }

    public String getOrd_type() {
        return ord_type;
    }

    public String getOrd_type_value() {
        return ord_type_value;
    }
}
