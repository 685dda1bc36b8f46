package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.VO.ADDRetailerVO;

import java.util.ArrayList;

/**
 * Retailers by name. The filter keeps, in the caller's own list, the retailers whose name holds
 * the typed text, so the caller's positions stay those of the rows.
 */
public class ViewRetailerListAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    private ArrayList<ADDRetailerVO> values;
    private final Filter retailerFilter;

    public ViewRetailerListAdapter(Context context, ArrayList<ADDRetailerVO> values) {
        this.values = values;
        this.retailerFilter = new NameFilter<ADDRetailerVO>(this, values) {
            @Override
            protected String nameOf(ADDRetailerVO item) {
                return item.getRetailerName();
            }
        };
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ADDRetailerVO getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_add_retailer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvRetailerName)).setText(values.get(position).getRetailerName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return retailerFilter;
    }
}
