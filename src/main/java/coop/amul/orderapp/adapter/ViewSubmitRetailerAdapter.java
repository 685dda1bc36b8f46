/*
 * Supplies TwoLineAdapter with the two texts of each submitted retailer order row: order type and
 * vehicle code on top, the total and the date underneath.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;

import coop.amul.orderapp.VO.ViewSubmitRetailerOrderVO;

import java.util.ArrayList;

/**
 * Rows of submitted retailer orders, one per session, vehicle and date, with their total.
 */
public class ViewSubmitRetailerAdapter extends TwoLineAdapter<ViewSubmitRetailerOrderVO> {

    public ViewSubmitRetailerAdapter(Context context, ArrayList<ViewSubmitRetailerOrderVO> values) {
        super(context, values);
    }

    @Override
    protected String firstLine(ViewSubmitRetailerOrderVO vo) {
        return vo.getOrdertype() + "   " + vo.getVehiclecode();
    }

    @Override
    protected String secondLine(ViewSubmitRetailerOrderVO vo) {
        // The total gets a "Total: " label, and three spaces separate it from the date.
        return "Total: " + vo.getTotal() + "   " + vo.getDate();
    }
}
