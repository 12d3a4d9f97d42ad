// Stand-in for the maker's library com.ecgmonitorhd.core (list row holder), written from the app's calls.
package com.ecgmonitorhd.core.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a ListViewDataAdapter: createView makes the row once, showData fills it for a position.
 */
public abstract class ViewHolderBase<ItemDataType> {

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract void showData(int position, ItemDataType itemData);
}
