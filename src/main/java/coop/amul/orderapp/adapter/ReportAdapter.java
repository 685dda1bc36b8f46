/*
 * Shows a report table of product rows with name, quantity, ADA price, retailer price and a crate
 * column, read straight from values with no filtering. Row 0 is drawn as a header with its own
 * background and white text, and other rows get a white background with black text. Views are
 * recycled through ViewHolder, and setDetails sets every colour and text on each call.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.VO.ReportVO;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ReportVO> values;
    private Context context;

    public ReportAdapter(Context context, List<ReportVO> values) {
        this.context = context;
        this.values = values;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A view is inflated only when none is offered for reuse; the holder is stored in its tag
        // for later calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_report, parent, false);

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
        private TextView tvProudctName, tvADAPrice, tvRetailerPrice, tvQty, tvCrate;
        private LinearLayout llMainLayout;

        ViewHolder(View v) {
            view = v;
            llMainLayout = view.findViewById(R.id.llMainLayout);
            tvProudctName = view.findViewById(R.id.tvProudctName);
            tvQty = view.findViewById(R.id.tvQty);
            tvADAPrice = view.findViewById(R.id.tvADAPrice);
            tvRetailerPrice = view.findViewById(R.id.tvRetailerPrice);
            tvCrate = view.findViewById(R.id.tvCrate);
        }

        private void setDetails(final int position) {

            ReportVO reportVO = values.get(position);
            // Both branches set every colour. Without the else branch, a recycled header view
            // would keep header colours when reused for a data row.
            if (position == 0) {
                llMainLayout.setBackgroundColor(Color.parseColor("#890e4f"));
                tvProudctName.setTextColor(Color.parseColor("#FFFFFF"));
                tvQty.setTextColor(Color.parseColor("#FFFFFF"));
                tvADAPrice.setTextColor(Color.parseColor("#FFFFFF"));
                tvRetailerPrice.setTextColor(Color.parseColor("#FFFFFF"));
                tvCrate.setTextColor(Color.parseColor("#FFFFFF"));

            } else {
                llMainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvProudctName.setTextColor(Color.parseColor("#000000"));
                tvQty.setTextColor(Color.parseColor("#000000"));
                tvADAPrice.setTextColor(Color.parseColor("#000000"));
                tvRetailerPrice.setTextColor(Color.parseColor("#000000"));
                tvCrate.setTextColor(Color.parseColor("#000000"));

            }
            tvProudctName.setText(reportVO.getProductName());
            tvQty.setText(reportVO.getQty());
            tvADAPrice.setText(reportVO.getAdaPrice());
            tvRetailerPrice.setText(reportVO.getRetailerPrice());
            // The crate column is filled from getRetailer_qty.
            tvCrate.setText(reportVO.getRetailer_qty());


        }

    }

}
