/*
 * Base for the bidding list adapters. It exposes the backing list and appends pages of items to
 * it, telling the adapter where the new rows start.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;

import com.prinelio.common.adapter.BaseRecyclerAdapter;

import java.util.List;

public abstract class BiddingBaseAdapter<T> extends BaseRecyclerAdapter<T> {

  public BiddingBaseAdapter(Context context, List items) {
    super(context, items);
  }

  public List getItems() {
    return items;
  }

  public void addItems(int startIndex, List data) {
    if (data != null && data.size() > 0) {
      items.addAll(data);
      notifyItemRangeInserted(startIndex, data.size());
    }
  }
}
