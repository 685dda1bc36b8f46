/*
 * Lists ADDRetailerVO entries by name and supports type-ahead search. getCount, getItem and
 * getView all read retailerList, so the list view shows whatever list the filter publishes, while
 * the ArrayAdapter superclass keeps the list passed to the constructor. Each row's background
 * shows whether the retailer has a date: one drawable for an empty date, another for a date that
 * is set.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ADDRetailerVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtering swaps retailerList for a new list while origRetailerList keeps the full set, and resetData
 * restores that full set.
 */
public class AddRetailerListAdapter extends ArrayAdapter<ADDRetailerVO> implements
        Filterable {

    private List<ADDRetailerVO> retailerList;
    private List<ADDRetailerVO> origRetailerList;
    private Filter retailerFilter;
    private Context context = null;

    /**
     * Both list fields start as the same list object that is passed in; the adapter keeps no
     * separate copy of it.
     */
    public AddRetailerListAdapter(List<ADDRetailerVO> retailerList, Context context) {
        super(context, R.layout.list_add_retailer, retailerList);
        this.retailerList = retailerList;
        this.context = context;
        this.origRetailerList = retailerList;
    }

    @Override
    public int getCount() {
        return retailerList.size();
    }

    @Override
    public ADDRetailerVO getItem(int position) {
        return retailerList.get(position);
    }

    /**
     * Ids come from each item's hashCode, so they follow however ADDRetailerVO defines it.
     */
    @Override
    public long getItemId(int position) {
        return retailerList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is always created here, but when convertView is recycled it is replaced by the
        // one stored in that view's tag.
        RetailerHolder holder = new RetailerHolder();
        // First check to see if the view is null. if so, we have to inflate it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_add_retailer, null);

            TextView tvRetailerName = convertView.findViewById(R.id.tvRetailerName);
            LinearLayout lMainLayout = convertView.findViewById(R.id.llMainLayout);
            holder.tvRetailerName = tvRetailerName;
            holder.llMainLayout = lMainLayout;


            convertView.setTag(holder);
        } else {
            holder = (RetailerHolder) convertView.getTag();
        }

        // retrieve the item.
        ADDRetailerVO retailer = retailerList.get(position);

        holder.tvRetailerName.setText(retailer.getRetailerName());

        // The background is set on every bind, so a recycled row never keeps the colour of the
        // retailer it showed before.
        if (Utility.isEmptyString(retailer.getDate())) {
            holder.llMainLayout.setBackgroundResource(R.drawable.search_bg);

        } else {
            holder.llMainLayout.setBackgroundResource(R.drawable.search_bg_green);
        }

        return convertView;
    }

    /**
     * Points retailerList back at the full list; it does not call notifyDataSetChanged itself.
     */
    public void resetData() {
        retailerList = origRetailerList;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and the same instance is returned on later calls.
        if (retailerFilter == null)
            retailerFilter = new RetailerFilter();

        return retailerFilter;
    }

    private class RetailerFilter extends Filter {

        /**
         * Android's Filter runs this on a worker thread and hands the result to publishResults on
         * the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // An empty query returns origRetailerList itself, not a copy, so publishing it makes
            // retailerList the full list again.
            if (constraint == null || constraint.length() == 0) {

                // No filter implemented we return all the list
                results.values = origRetailerList;
                results.count = origRetailerList.size();
            } else {
                // We perform filtering operation
                List<ADDRetailerVO> nRetailerList = new ArrayList<ADDRetailerVO>();

                // Filtering searches the whole origRetailerList, so a shorter query shows again
                // what a longer one hid. A null retailer name would throw here.
                for (ADDRetailerVO p : origRetailerList) {
                    // Case-insensitive prefix match: the query "sh" becomes "SH" and matches "Shop
                    // One", but not "Fresh Shop", whose upper-cased name contains "SH" only later.
                    if (p.getRetailerName().toUpperCase()
                            .startsWith(constraint.toString().toUpperCase())) {
                        nRetailerList.add(p);
                    }
                }
                results.values = nRetailerList;
                results.count = nRetailerList.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // When nothing matches, the list becomes empty and the view is invalidated.
            retailerList = (List<ADDRetailerVO>) results.values;
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the name view and the layout whose background shows the date state.
     */
    private static class RetailerHolder {
        public TextView tvRetailerName;
        public LinearLayout llMainLayout;
    }
}
