/*
 * Read-only order line holding p_s_name, quantity, pouch and price as strings. The constructor
 * sets them once, in that argument order, and getters read them back; the class is Serializable.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

public class RetailerOrderMasterVO implements Serializable
{
    private String p_s_name = "";
    private String qty = "";
    private String pouch = "";
    private String price = "";

    public RetailerOrderMasterVO(String p_s_name,String qty,String pouch,String price)
    {
        this.p_s_name=p_s_name;
        this.qty=qty;
        this.pouch=pouch;
        this.price=price;
    }

    public String getP_s_name()
    {
        return p_s_name;
    }

    public String getQty()
    {
        return qty;
    }

    public String getPouch()
    {
        return pouch;
    }

    public String getPrice()
    {
        return price;
    }
}
