/*
 * Callbacks for the refresh layout: onRefresh must be implemented, while onRefreshLoadMore
 * defaults to doing nothing.
 */
package com.prinelio.biddingmobile.customView.RefreshLayout;

/**
 * 下拉刷新/上拉加载监听
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
