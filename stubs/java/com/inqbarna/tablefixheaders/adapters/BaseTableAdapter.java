package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for tablefixheaders' adapter (the library is not served here): cells of a table whose
 * row -1 and column -1 are the headers.
 */
public abstract class BaseTableAdapter {

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
