/*
 * Supplies the row views for MyAdapter, which forwards every getView call here.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.view.View;
import android.view.ViewGroup;

public interface IMyAdapter {
    public View getView(int position, View convertView, ViewGroup parent);
}
