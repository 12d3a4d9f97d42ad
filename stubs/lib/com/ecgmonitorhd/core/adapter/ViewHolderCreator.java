// Stand-in for the maker's library com.ecgmonitorhd.core (row holder factory), written from the app's calls.
package com.ecgmonitorhd.core.adapter;

public interface ViewHolderCreator<ItemDataType> {

    ViewHolderBase<ItemDataType> createViewHolder(int position);
}
