/*
 * Base adapter that keeps a reference to the caller's list and shows each item as
 * android.R.layout.simple_list_item_2, with the text coming from the subclass's firstLine and
 * secondLine. Count, item and view all read that list at call time, so the caller changes it in
 * place and then calls notifyDataSetChanged. Row views are recycled through a ViewHolder kept in
 * the view's tag.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each item of the caller's list as two lines of text, in the list's order; keeps that very
 * list, so changes to it show after notifyDataSetChanged.
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The very list the caller passed, not a copy; edits to it change what getCount and getView
     * see.
     */
    protected List<T> values;

    protected TwoLineAdapter(Context context, List<T> values) {
        this.values = values;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract String firstLine(T item);

    protected abstract String secondLine(T item);

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public T getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids shift whenever the list is filtered or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and
        // given a holder; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            // Inflated against parent with attachToRoot false so the layout params come from the
            // parent, while the ListView itself adds the row.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder(convertView);
            // Storing the holder in the tag saves the two findViewById calls each time the row is
            // rebound.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read at bind time, so after an in-place change the row shows the new item once
        // notifyDataSetChanged has run.
        T item = values.get(position);
        holder.tvFirst.setText(firstLine(item));
        holder.tvSecond.setText(secondLine(item));
        return convertView;
    }

    static class ViewHolder {
        TextView tvFirst, tvSecond;

        ViewHolder(View view) {
            // text1 and text2 are the two TextViews of simple_list_item_2; a different layout
            // would need these ids.
            tvFirst = view.findViewById(android.R.id.text1);
            tvSecond = view.findViewById(android.R.id.text2);
        }
    }
}
