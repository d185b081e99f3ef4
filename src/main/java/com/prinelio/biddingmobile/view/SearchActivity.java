/*
 * Base screen for keyword searches with a paged result list and a grid of past keywords.
 * Subclasses provide the adapter, request parameters, endpoint, parser and keyword type.
 * onContentReady wires the top bar, history grid, list and refresh layout, then calls initData.
 * Searches from the keyboard action, the search button or a history entry all go through onSearch,
 * which resets to page 1, while refresh and load-more go through requestData. The requestPending
 * flag is set when a request starts and cleared in finishRefreshing, so no second request or page
 * change starts while one is in flight.
 */
package com.prinelio.biddingmobile.view;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.customView.CustomEditText;
import com.prinelio.biddingmobile.customView.CustomGridView;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.dao.KeyWordDao;
import com.prinelio.biddingmobile.db.KeyWordInfo;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.CommonAdapter;
import com.prinelio.common.adapter.CommonViewHolder;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.request.Command;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchActivity extends BiddingBaseActivity {
    BiddingBaseAdapter adapter;
    /**
     * Holds only the last page returned, not every loaded row; updateHistoryVisibility decides on
     * it.
     */
    List dataList;
    String url;
    Parser parser;
    ImageButton returnButton;
    TextView searchTextView;
    CustomEditText searchEditText;

    CustomGridView historyGridView;
    List<KeyWordInfo> historyKeyWords = new ArrayList<>();
    /**
     * Selects which stored keyword history KeyWordDao reads and writes. It is read in
     * initHistoryGrid, which runs before initData.
     */
    int keyWordType;
    String keyword = "";

    private void initTopBar() {
        //返回
        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(this);
        findViewById(R.id.ll_return).setOnClickListener(this);
        //搜索
        searchTextView = (TextView) findViewById(R.id.search_text);
        searchTextView.setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        //输入
        searchEditText = (CustomEditText) findViewById(R.id.search_edit);
        // The edit text's own search action takes the same path as the search button.
        searchEditText.setOnSearchClickListener(new CustomEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                onSearch();
            }
        });
    }

    private void initHistoryGrid() { //搜索历史
        // Loaded once here; nothing in this class reloads the list after updateHistoryVisibility
        // saves a keyword.
        historyKeyWords = KeyWordDao.queryKeyWord(keyWordType);
        historyGridView = (CustomGridView) findViewById(R.id.searchGridView);
        historyGridView.setAdapter(new CommonAdapter<KeyWordInfo>(this, historyKeyWords, R.layout.search_item) {

            @Override
            public void convert(CommonViewHolder viewHolder, KeyWordInfo item) {
                viewHolder.setText(R.id.content, item.getKeyword());
            }
        });
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the box with the chosen keyword first, because onSearch reads the keyword
                // from the edit text.
                searchEditText.setText(historyKeyWords.get(position).getKeyword());
                onSearch();
            }
        });
    }

    private void initRecyclerView() { //列表
        // initAdapter must run first so that the subclass's adapter exists before it is attached.
        initAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initRefresh() {
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Posting defers the work to a later pass of the main thread's message loop
                // instead of running it inside the refresh callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        if (requestPending) return;// 请求未完成时不改页码
                        currentPage = 1;
                        requestData();
                    }
                });
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    public void run() {
                        if (requestPending) return;
                        // Stops paging once every row the server counted is shown. For example, 20
                        // items with totalCount 20 gives the "没有更多数据" toast and leaves currentPage
                        // alone, and finishRefreshing closes the load-more spinner.
                        if(adapter.getItems().size() >= totalCount){
                            finishRefreshing();
                            ToastUtil.showShort(SearchActivity.this, "没有更多数据");
                            return;
                        }
                        currentPage ++;
                        requestData();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onContentReady(View view) {
        // Views must exist before initData runs. The list also needs the adapter that initAdapter
        // creates inside initRecyclerView.
        super.onContentReady(view);
        initTopBar();
        initHistoryGrid();
        initRecyclerView();
        initRefresh();
        initData();
    }

    abstract void initAdapter();
    abstract void updateParams();

    protected void requestData() {
        // Ignores the call while a request is in flight. The flag is cleared only in
        // finishRefreshing, which both callbacks call.
        if (requestPending) return;
        requestPending = true;
        updateParams();
        addCommonParams();
        Command command = new Command(url, requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                finishRefreshing();
                ResultListInfo responseInfo = (ResultListInfo) parser.parse(data);
                if (responseInfo != null ) {
                    if (responseInfo.getStatus()) {
                        totalCount = responseInfo.getCount();
                        dataList = responseInfo.getProInfo();
                        // Page 1 means a new search or a refresh, so old rows are dropped before
                        // the new page is appended; later pages go after the rows already shown.
                        if (currentPage == 1) {
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.addItems(adapter.getItems().size(), dataList);
                        // The toast appears only when a real keyword matched nothing; an empty
                        // keyword with no results just shows the history grid.
                        if (!StringUtils.isEmpty(keyword) && totalCount == 0) {
                            ToastUtil.showShort(SearchActivity.this, "无相关搜索信息");
                        }
                        updateHistoryVisibility();
                    } else {
                        ToastUtil.showToast(SearchActivity.this, responseInfo.getMessage(),0);
                    }
                }
            }

            @Override
            public void onFailure(String data) {
                // For example, if loading page 3 fails, the page goes back to 2, so the next
                // load-more asks for page 3 again.
                if (currentPage > 1) currentPage--;// 加载更多失败，页码退回
                finishRefreshing();
            }
        });
    }

    protected void onSearch() {
        if (requestPending) return;// 请求未完成时不换关键字
        currentPage = 1;
        keyword = searchEditText.getText().toString();
        requestData();
    }

    protected void updateHistoryVisibility() {
        // Decided on the last page only. Results hide the history grid and store a non-empty
        // keyword, while an empty page shows the grid again.
        if (dataList.size() > 0) {
            if (!StringUtils.isEmpty(keyword)) {
                KeyWordDao.handleKeyWord(keyWordType, keyword);
            }
            historyGridView.setVisibility(View.GONE);
        } else {
            historyGridView.setVisibility(View.VISIBLE);
        }
    }

    protected void finishRefreshing() {
        // Clearing the flag here lets the next refresh, load-more or search start. Both spinners
        // are closed because either one may have started the request.
        requestPending = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. Then the return controls close the screen and the search
        // controls run onSearch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnReturn:
            case R.id.ll_return:
                finish();
                break;
            case R.id.search_text:
            case R.id.ll_search:
                onSearch();
                break;
        }


    }
}
