/*
 * Shows notifications with a title, formatted date and body, and lets a Filter narrow them by
 * title. values keeps the full list and filteredValues the shown one; both start as the same list,
 * and publishResults swaps in a new list of matches. Rows are recycled through ViewHolder, and
 * setDetails refills every field from filteredValues on each getView.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.NotificationVO;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<NotificationVO> values;
    private Context context;
    private List<NotificationVO> filteredValues;
    private Filter mFilter = new ItemFilter();

    public NotificationAdapter(Context context, List<NotificationVO> values) {
        this.context = context;
        this.values = values;
        this.filteredValues = values;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return filteredValues.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the shown list, so the same notification gets a different id
        // once a filter changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A view is inflated only when none is offered for reuse; the holder rides on the view's
        // tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_notification, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setDetails(position);
        return convertView;
    }

    class ViewHolder {
        private View view;
        private TextView tvNotificationTitle, tvNotificationDate, tvNotificationDesc;

        ViewHolder(View v) {
            view = v;
            tvNotificationTitle = view.findViewById(R.id.tvNotificationTitle);
            tvNotificationDate = view.findViewById(R.id.tvNotificationDate);
            tvNotificationDesc = view.findViewById(R.id.tvNotificationDesc);
        }

        private void setDetails(final int position) {

            // Reading from filteredValues keeps the position in step with the rows actually on
            // screen.
            NotificationVO notificationVO = filteredValues.get(position);

            tvNotificationTitle.setText(notificationVO.getNoti_title());
            // An empty date clears the date view, so a recycled row shows no earlier date.
            if (!Utility.isEmptyString(notificationVO.getNoti_date()))
                tvNotificationDate.setText(DateUtility.getFormatedDate(notificationVO.getNoti_date(),"dd-MM-yyyy"));
            else
                tvNotificationDate.setText("");
            tvNotificationDesc.setText(notificationVO.getNoti_body());


        }

    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // This runs off the UI thread. An empty constraint matches every notification, and a
            // null constraint or a null title throws.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<NotificationVO> list = values;

            int count = list.size();
            final ArrayList<NotificationVO> nlist = new ArrayList<>(count);

            NotificationVO notification;

            for (int i = 0; i < count; i++) {
                notification = list.get(i);
                // The match is case-insensitive on the title only; "sale" matches "Summer SALE".
                if (notification.getNoti_title().toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The full values list is never changed, so clearing the search restores every
            // notification.
            filteredValues = (List<NotificationVO>) results.values;
            notifyDataSetChanged();
        }
    }

}
