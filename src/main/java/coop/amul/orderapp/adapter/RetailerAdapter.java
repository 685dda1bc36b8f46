package coop.amul.orderapp.adapter;

import android.content.Context;

import coop.amul.orderapp.VO.RetailerProductVO;

import java.util.ArrayList;

/**
 * Rows of retailer orders: the retailer, then the order's total, session, vehicle and date.
 */
public class RetailerAdapter extends TwoLineAdapter<RetailerProductVO> {

    public RetailerAdapter(Context context, ArrayList<RetailerProductVO> values) {
        super(context, values);
    }

    @Override
    protected String firstLine(RetailerProductVO vo) {
        return vo.getRetailername();
    }

    @Override
    protected String secondLine(RetailerProductVO vo) {
        return "Total: " + vo.getTotal() + "   " + vo.getOrdertype() + "   " + vo.getVehiclecode() + "   " + vo.getDate();
    }
}
