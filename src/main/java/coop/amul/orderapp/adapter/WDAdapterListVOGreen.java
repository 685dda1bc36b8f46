/*
 * Shows retailers by name in the list_add_retailer row layout. A row's main layout gets the green
 * search background when the retailer's isAlreadyExist flag is 1, and the plain one for any other
 * value. The adapter and its NameFilter are built on the same caller list, so filter calls change
 * what getCount, getItem and getView read. The list is held rather than copied.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.VO.WDRetailerVO;

import java.util.ArrayList;

/**
 * Retailers to locate; those already located on the server are green. filter keeps, in the
 * caller's own list, the retailers whose name holds the text.
 */
public class WDAdapterListVOGreen extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<WDRetailerVO> values;
    /**
     * Built in the constructor with this adapter and the same list, so the filter and the rows
     * work on one list.
     */
    private final NameFilter<WDRetailerVO> nameFilter;

    public WDAdapterListVOGreen(Context context, ArrayList<WDRetailerVO> values) {
        this.values = values;
        this.nameFilter = new NameFilter<WDRetailerVO>(this, values) {
            @Override
            protected String nameOf(WDRetailerVO item) {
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
    public WDRetailerVO getItem(int position) {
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
        WDRetailerVO vo = values.get(position);
        ((TextView) convertView.findViewById(R.id.tvRetailerName)).setText(vo.getRetailerName());
        // The background is set on every bind, not only when a row is inflated, because a recycled
        // row could otherwise keep the colour of the retailer it showed before.
        convertView.findViewById(R.id.llMainLayout).setBackgroundResource(
                vo.getIsAlreadyExist() == 1 ? R.drawable.search_bg_green : R.drawable.search_bg);
        return convertView;
    }

    /**
     * Only hands the text to the NameFilter; the adapter does no matching itself.
     */
    public void filter(String text) {
        nameFilter.filter(text);
    }
}
