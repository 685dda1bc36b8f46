package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coop.amul.orderapp.VO.RetailerProductVO;

import java.util.ArrayList;

/**
 * Rows of retailer orders: the retailer, then the order's total, vehicle and date. Keeps the
 * caller's list, so a removal there shows after notifyDataSetChanged.
 */
public class RetailerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<RetailerProductVO> values;

    public RetailerAdapter(Context context, ArrayList<RetailerProductVO> values) {
        this.values = values;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public RetailerProductVO getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RetailerProductVO vo = values.get(position);
        holder.tvRetailerName.setText(vo.getRetailername());
        holder.tvDetails.setText("Total: " + vo.getTotal() + "   " + vo.getOrdertype() + "   " + vo.getVehiclecode() + "   " + vo.getDate());
        return convertView;
    }

    static class ViewHolder {
        TextView tvRetailerName, tvDetails;

        ViewHolder(View view) {
            tvRetailerName = (TextView) view.findViewById(android.R.id.text1);
            tvDetails = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
