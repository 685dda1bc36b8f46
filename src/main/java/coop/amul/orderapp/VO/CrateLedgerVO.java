/*
 * Holds a name and a number as strings, set only by the constructor and read back through getters;
 * being Serializable, it can be written with Java serialization.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

public class CrateLedgerVO implements Serializable {

    private String _name = "";
    private String _number = "";

    public CrateLedgerVO(String name, String number) {
        this._name = name;
        this._number = number;
    }

    public String get_name() {
        return _name;
    }

    public String get_number() {
        return _number;
    }
}
