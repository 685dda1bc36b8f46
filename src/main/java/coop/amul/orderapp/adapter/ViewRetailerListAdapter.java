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
    private final ArrayList<ADDRetailerVO> allValues;
    private Filter retailerFilter;

    public ViewRetailerListAdapter(Context context, ArrayList<ADDRetailerVO> values) {
        this.values = values;
        this.allValues = new ArrayList<>(values);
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
        if (retailerFilter == null) {
            retailerFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String text = constraint == null ? "" : constraint.toString().toUpperCase();
                    ArrayList<ADDRetailerVO> found = new ArrayList<>();
                    for (ADDRetailerVO vo : allValues) {
                        if (vo.getRetailerName().toUpperCase().contains(text)) {
                            found.add(vo);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    values.clear();
                    values.addAll((ArrayList<ADDRetailerVO>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return retailerFilter;
    }
}
