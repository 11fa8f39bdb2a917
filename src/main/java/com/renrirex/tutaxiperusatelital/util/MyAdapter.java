/*
 * Generic BaseAdapter over a list that it keeps by reference. Counts and items come from that
 * list, row views come from IMyAdapter, and view-type data comes from IMyMultipleAdapter when one
 * is given.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MyAdapter<T> extends BaseAdapter {
    IMyAdapter IMA;
    IMyMultipleAdapter IMMA;
    ArrayList<T> ITEMS;

    public MyAdapter(IMyAdapter interfaceadapter, ArrayList<T> items) {
        this.IMA = interfaceadapter;
        this.ITEMS = items;
    }

    public MyAdapter(IMyAdapter interfaceadapter, IMyMultipleAdapter IMMA, ArrayList<T> items) {
        this.IMA = interfaceadapter;
        this.IMMA = IMMA;
        this.ITEMS = items;
    }

    @Override
    public int getCount() {
        return ITEMS.size();
    }

    @Override
    public T getItem(int position) {
        return ITEMS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Without IMMA, BaseAdapter's defaults apply here and in getViewTypeCount: one view type,
        // and every row has type 0.
        return IMMA != null ? IMMA.getItemType(position) : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return IMMA != null ? IMMA.getTypeCount() : super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return IMA.getView(position, convertView, parent);
    }

}
