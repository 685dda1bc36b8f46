package coop.amul.orderapp.VO;

/**
 * Product group with its selection in the group filter; the review screen keeps an order id in it.
 */
public class ProductGroupVO {

    private String groupId = "";
    private String code = "";
    private String name = "";
    private String orderID = "";
    private boolean selected;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
