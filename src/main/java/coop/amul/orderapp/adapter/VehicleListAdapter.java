/*
 * Feeds a list view from the caller's vehicle list, one platform simple_list_item_1 row per
 * vehicle showing its code. The adapter holds the caller's list itself rather than a copy, so
 * getCount and getView read whatever that list holds when the view asks, and getItem returns the
 * vehicle object at the tapped position.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coop.amul.orderapp.VO.VehicleDetailsVO;

import java.util.ArrayList;

/**
 * Lists the vehicles by code; getItem hands back the VehicleDetailsVO of a row.
 */
public class VehicleListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<VehicleDetailsVO> values;

    public VehicleListAdapter(Context context, ArrayList<VehicleDetailsVO> values) {
        this.values = values;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public VehicleDetailsVO getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only a null one is inflated; the text is set in
        // both cases, so a reused row never keeps the previous vehicle's code.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(values.get(position).getVechicleCode());
        return convertView;
    }
}
