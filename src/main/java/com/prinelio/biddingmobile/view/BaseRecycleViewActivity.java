package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.List;

/**
 * RecycleView基类Activity
 */
public abstract class BaseRecycleViewActivity extends BiddingBaseActivity {
    BiddingBaseAdapter adapter;
    String title = "";
    String apiUrl;
    Parser jsonParser;
    List dataList;

    private void initTitle() {
        titleView.setText(title);
    }

    private void initRecyclerView() {
        initAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            finish();
            return;
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    abstract void initAdapter();

    abstract void updateParams();

    protected void onRefreshStart() {
    }

    protected void initRefreshLayout() {
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshPending) return;// 请求未完成时不改页码
                        currentPage = 1;
                        loadData();
                    }
                });
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshPending) return;
                        if (adapter.getItems().size() >= totalCount) {

                            finishLoading();
                            ToastUtil.showShort(BaseRecycleViewActivity.this, "没有更多数据");
                            return;
                        }
                        currentPage++;
                        loadData();
                    }
                });
            }
        });
    }

    protected void loadData() {
        if (refreshPending) {
            return;
        }

        refreshPending = true;
        updateParams();

        addCommonParams();
        Command command = new Command(apiUrl, requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                finishLoading();
                ResultListInfo resultListInfo = (ResultListInfo) jsonParser.parse(json);
                if (resultListInfo != null) {
                    if (resultListInfo.getStatus()) {
                        totalCount = resultListInfo.getCount();
                        dataList = resultListInfo.getProInfo();
                        if (currentPage == 1) {
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.addItems(adapter.getItems().size(), dataList);
                        onDataLoaded();
                    } else {
                        ToastUtil.showToast(BaseRecycleViewActivity.this, resultListInfo.getMessage(), 0);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (currentPage > 1) currentPage--;// 加载更多失败，页码退回
                finishLoading();
            }
        });
    }

    protected void onDataLoaded() {
    }

    protected void finishLoading() {
        refreshPending = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        if (leftButton != null) {
            leftButton.setBackgroundResource(R.mipmap.return_btn);
        }
        if (titleView != null) {
            initTitle();
        }
        initRecyclerView();
        initRefreshLayout();
        onRefreshStart();
        loadData();
    }
}
