/*
 * Summarizes a submitted retailer order as order type, total, vehicle code, date and
 * retailermainorderid strings. The constructor fixes them and getters read them back.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

public class ViewSubmitRetailerOrderVO implements Serializable
{
    private String ordertype = "";
    private String total = "";
    private String vehiclecode = "";
    private String date = "";
    private String retailermainorderid = "";

    /**
     * Arguments come in the order ordertype, total, vehiclecode, date, retailermainorderid. The
     * total is passed as text, for example "125.50"; retailermainorderid shares its name with the
     * field in RetailerSubMasterVO.
     */
    public ViewSubmitRetailerOrderVO(String ordertype,String total,String vehiclecode, String date,String retailermainorderid)
    {
        this.ordertype=ordertype;
        this.total=total;
        this.vehiclecode=vehiclecode;
        this.date=date;
        this.retailermainorderid=retailermainorderid;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getTotal() {
        return total;
    }

    public String getVehiclecode() {
        return vehiclecode;
    }

    public String getDate() {
        return date;
    }

    public String getRetailermainorderid() {
        return retailermainorderid;
    }
}
