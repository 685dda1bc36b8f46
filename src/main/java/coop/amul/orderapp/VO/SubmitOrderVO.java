/*
 * Mutable record of one submitted order; all fields are Strings starting as "", and jsonData is
 * stored as raw text.
 */
package coop.amul.orderapp.VO;

/**
 * A submitted distributor order; jsonData holds the lines the server answered.
 */
public class SubmitOrderVO {

    private String orderid = "";
    private String type = "";
    private String date = "";
    private String vehiclecode = "";
    /**
     * Kept unparsed; whoever reads it must parse the JSON themselves, and an unset record returns
     * "".
     */
    private String jsonData = "";

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        // Stored as given, without any check that the text is valid JSON.
        this.jsonData = jsonData;
    }
}
