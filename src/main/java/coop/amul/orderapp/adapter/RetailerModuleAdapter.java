/*
 * Binds each retailer record to TwoLineAdapter's two rows of text: the name, then category, city,
 * mobile number and session label.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;

import coop.amul.orderapp.VO.ADDRetailerVO;

import java.util.ArrayList;

/**
 * The user's retailers: name, then category, city, mobile number and order session.
 */
public class RetailerModuleAdapter extends TwoLineAdapter<ADDRetailerVO> {

    public RetailerModuleAdapter(Context context, ArrayList<ADDRetailerVO> values) {
        super(context, values);
    }

    @Override
    protected String firstLine(ADDRetailerVO vo) {
        return vo.getRetailerName();
    }

    @Override
    protected String secondLine(ADDRetailerVO vo) {
        // Fields are joined as they are, so an empty one leaves its separator behind; with city ""
        // the line reads "M / S      9876543210   AM".
        return vo.getMainCatName() + " / " + vo.getSubCatName() + "   " + vo.getCity() + "   " + vo.getMobileNo() + "   " + vo.getOrdertype();
    }
}
