package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coop.amul.orderapp.VO.ADDRetailerVO;

import java.util.ArrayList;

/**
 * The user's retailers: name, then category, city, mobile number and order session.
 */
public class RetailerModuleAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ADDRetailerVO> values;

    public RetailerModuleAdapter(Context context, ArrayList<ADDRetailerVO> values) {
        this.values = values;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ADDRetailerVO vo = values.get(position);
        holder.tvRetailerName.setText(vo.getRetailerName());
        holder.tvDetails.setText(vo.getMainCatName() + " / " + vo.getSubCatName() + "   " + vo.getCity() + "   "
                + vo.getMobileNo() + "   " + vo.getOrdertype());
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
