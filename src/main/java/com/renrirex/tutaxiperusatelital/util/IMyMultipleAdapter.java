/*
 * Optional view-type source that MyAdapter asks for row type counts.
 */
package com.renrirex.tutaxiperusatelital.util;

public interface IMyMultipleAdapter {
    public int getTypeCount();

    public int getItemType(int position);
}
