/*
 * Backs a chat list with two row layouts. Items are appended to the caller's list, and separator
 * rows also record their index in separadores. getItemViewType looks a position up there to choose
 * the central or driver layout. Indices stay correct only while rows are appended, or cleared
 * together through clear, since nothing renumbers separadores.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirex.tutaxiperusatelital.bean.MensajesBean;

import java.util.ArrayList;
import java.util.TreeSet;

// Filas de dos tipos: los mensajes de la central (separadores) y los del conductor
public class MensajesAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private final LayoutInflater inflater;
    private final ArrayList<MensajesBean> mensajes;
    /**
     * Holds list positions, not beans: addSeparatorItem(b) on a list of size 2 adds b at index 2
     * and stores 2.
     */
    private final TreeSet<Integer> separadores = new TreeSet<Integer>();

    /**
     * Rows already in the passed list all count as plain items.
     */
    public MensajesAdapter(Context context, ArrayList<MensajesBean> mensajes) {
        this.inflater = LayoutInflater.from(context);
        this.mensajes = mensajes;
    }

    public void addItem(MensajesBean bean) {
        mensajes.add(bean);
    }

    public void addSeparatorItem(MensajesBean bean) {
        mensajes.add(bean);
        separadores.add(mensajes.size() - 1);
    }

    public void clear() {
        mensajes.clear();
        separadores.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return separadores.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle a row only into a row of the same layout, which
        // getView relies on when it reuses convertView without checking it.
        return 2;
    }

    @Override
    public int getCount() {
        return mensajes.size();
    }

    @Override
    public MensajesBean getItem(int position) {
        return mensajes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int layout = getItemViewType(position) == TYPE_SEPARATOR ? R.layout.item_mensaje_central : R.layout.item_mensaje_conductor;
            convertView = inflater.inflate(layout, parent, false);
        }
        MensajesBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvMensaje)).setText(bean.getMensaje());
        ((TextView) convertView.findViewById(R.id.tvTiempo)).setText(bean.getTiempo());
        return convertView;
    }
}
