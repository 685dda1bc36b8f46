package coop.amul.orderapp.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import coop.amul.orderapp.VO.ADDRetailerVO;

import java.util.ArrayList;

/**
 * Retailers by name and city. The filter keeps, in the caller's own list, the retailers whose name
 * holds the typed text, so the caller's positions stay those of the rows.
 */
public class ViewRetailerListAdapter extends TwoLineAdapter<ADDRetailerVO> implements Filterable {
    private final Filter retailerFilter;

    public ViewRetailerListAdapter(Context context, ArrayList<ADDRetailerVO> values) {
        super(context, values);
        this.retailerFilter = new NameFilter<ADDRetailerVO>(this, values) {
            @Override
            protected String nameOf(ADDRetailerVO item) {
                return item.getRetailerName();
            }
        };
    }

    @Override
    protected String firstLine(ADDRetailerVO vo) {
        return vo.getRetailerName();
    }

    @Override
    protected String secondLine(ADDRetailerVO vo) {
        return vo.getCity();
    }

    @Override
    public Filter getFilter() {
        return retailerFilter;
    }
}
