package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import coop.amul.orderapp.VO.ProductListVO;

import java.util.List;

/**
 * Products by name and code. The filter keeps, in the caller's own list, the products whose name
 * holds the typed text, so the caller's positions stay those of the rows.
 */
public class SearchProductAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    private List<ProductListVO> values;
    private final Filter productFilter;

    public SearchProductAdapter(Context context, List<ProductListVO> values) {
        this.values = values;
        this.productFilter = new NameFilter<ProductListVO>(this, values) {
            @Override
            protected String nameOf(ProductListVO item) {
                return item.getName();
            }
        };
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ProductListVO getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ProductListVO vo = values.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(vo.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(vo.getCode());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return productFilter;
    }
}
