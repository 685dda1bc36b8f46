package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coop.amul.orderapp.VO.ViewSubmitRetailerOrderVO;

import java.util.ArrayList;

/**
 * Rows of submitted retailer orders, one per session, vehicle and date, with their total.
 */
public class ViewSubmitRetailerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ViewSubmitRetailerOrderVO> values;

    public ViewSubmitRetailerAdapter(Context context, ArrayList<ViewSubmitRetailerOrderVO> values) {
        this.values = values;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ViewSubmitRetailerOrderVO getItem(int position) {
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
        ViewSubmitRetailerOrderVO vo = values.get(position);
        holder.tvOrderType.setText(vo.getOrdertype() + "   " + vo.getVehiclecode());
        holder.tvDetails.setText("Total: " + vo.getTotal() + "   " + vo.getDate());
        return convertView;
    }

    static class ViewHolder {
        TextView tvOrderType, tvDetails;

        ViewHolder(View view) {
            tvOrderType = (TextView) view.findViewById(android.R.id.text1);
            tvDetails = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
