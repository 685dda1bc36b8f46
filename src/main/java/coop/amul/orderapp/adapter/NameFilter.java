package coop.amul.orderapp.adapter;

import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, in the very list an adapter shows, the items whose name holds the typed text (any case),
 * so that a caller indexing that list with a row's position gets the row's item.
 */
public abstract class NameFilter<T> extends Filter {

    private final BaseAdapter adapter;
    private final List<T> shown;
    private final List<T> all;

    public NameFilter(BaseAdapter adapter, List<T> shown) {
        this.adapter = adapter;
        this.shown = shown;
        this.all = new ArrayList<>(shown);
    }

    protected abstract String nameOf(T item);

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().toUpperCase();
        List<T> found = new ArrayList<>();
        for (T item : all) {
            if (nameOf(item).toUpperCase().contains(text)) {
                found.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        shown.clear();
        shown.addAll((List<T>) results.values);
        adapter.notifyDataSetChanged();
    }
}
