/*
 * Lists the projects the current account has saved in the local store, ten per page, with
 * pull-to-refresh, load-more and a swipe action that removes a saved entry. loadCollects reads the
 * count and one page from CollectDao and replaces or extends the adapter list. Opening a detail
 * screen sets needReload; if the static dataChanged flag is also set when the fragment resumes,
 * the list reloads from page 1, and both flags are cleared on each resume.
 */
package com.prinelio.biddingmobile.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.ProjectCollectAdapter;
import com.prinelio.biddingmobile.bean.Recommendation;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.dao.CollectDao;
import com.prinelio.biddingmobile.db.CollectInfo;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProjectCollectFragment extends Fragment{
    View rootView;
    List collectList;
    ProjectCollectAdapter adapter;
    /**
     * Number of saved entries for the account; load-more continues only while the adapter holds
     * fewer rows than this.
     */
    long totalCount;
    SwipeMenuRecyclerView recyclerView;
    MaterialRefreshLayout refreshLayout;
    CollectDao collectDao;
    int page=1;
    /**
     * Prevents overlapping loads; finishRefreshing clears it.
     */
    boolean loading = false;
    String accountName = "";
    public static boolean needReload = false;//从本界面进入详情页时置为true
    public static boolean dataChanged = false;//与needReload同时为true时，onResume中重新加载数据


    /**
     * Each row gets a single right-side menu item, so a tap on it arrives as menuPosition 0.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            rightMenu.addMenuItem(new SwipeMenuItem(getActivity())
                    .setBackgroundDrawable(R.color.red)
                    .setText("取消收藏")
                    .setTextColor(Color.WHITE)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.px_250))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    private OnSwipeMenuItemClickListener swipeItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();
            // The entry is deleted from the local store first and then from the adapter list, so
            // the row and the store stay in step; totalCount is not changed here.
            if (menuPosition == 0) {
                CollectInfo collectInfo=(CollectInfo) adapter.getProjects().get(adapterPosition);
                collectDao.deleteCollectInfo(collectInfo);
                adapter.getProjects().remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }
        }
    };

    /**
     * Copies the saved fields into a Recommendation so the detail screen gets the same type as the
     * online project list.
     */
    private Recommendation toRecommendation(CollectInfo collectInfo){
        Recommendation recommendation=new Recommendation();
        recommendation.setId(collectInfo.getProjectId());
        recommendation.setName(collectInfo.getName());
        recommendation.setProjectType(collectInfo.getProjectType());
        recommendation.setStartTime(collectInfo.getStartTime());
        recommendation.setEndTime(collectInfo.getEndTime());
        recommendation.setAmount(collectInfo.getAmount());
        recommendation.setUrl(collectInfo.getUrl());
        recommendation.setSource(collectInfo.getSource());
        return recommendation;
    }

    private void initRecyclerView(){
        adapter=new ProjectCollectAdapter(collectList);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CollectInfo collectInfo = (CollectInfo)adapter.getProjects().get(position);
                if (collectInfo == null) return;
                // Set before navigating so onResume can tell the return came from a detail screen.
                needReload = true;
                ActivityNavigator.getInstance().showProjectDetail(getActivity(), toRecommendation(collectInfo), false);
            }
        });
        recyclerView=(SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);
    }

    protected void initData(){
        collectList = new ArrayList();
        collectDao = new CollectDao();
        // The account name keys every store query; if it is empty, loadCollects does nothing.
        accountName = BiddingMobileApplication.getUserInfo().getAccountName();
    }

    protected void initRefresh() {
        refreshLayout=(MaterialRefreshLayout)rootView.findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Posting to a Handler runs the load after the current refresh callback returns,
                // not inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadCollects();
                    }
                });
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with 25 saved, pages 1 and 2 give 20 rows, so page 3 loads the
                        // last 5; after that 25 is not below 25 and the no-more toast shows.
                        if (adapter.getProjects().size() < totalCount) {
                            page++;
                            loadCollects();
                        } else {
                            finishRefreshing();
                            ToastUtil.showShort(getActivity(), "没有更多数据");
                        }
                    }
                });
            }
        });
    }

    protected void loadCollects(){
        // An early return here leaves loading true and skips finishRefreshing.
        if (loading || TextUtils.isEmpty(accountName)) return;
        loading = true;
        totalCount = collectDao.getCount(accountName);
        // On page 1 the list is replaced even when the count is 0, so a deleted last entry
        // disappears; past page 1 with no entries nothing is queried.
        if(totalCount>0 || page == 1){// 无收藏时也清空列表
            collectList = collectDao.queryCollectInfo(accountName,10,page);
            if (page == 1) {
                adapter.getProjects().clear();
                adapter.notifyDataSetChanged();
            }
            adapter.addProjects(adapter.getProjects().size(), collectList);
        }
        finishRefreshing();
    }

    protected void finishRefreshing(){
        loading = false;
        // Both indicators are stopped, because the same method ends both refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The theme is applied on every call, even when the cached root view is reused.
        ThemeUtil.applyActivityTheme(getActivity());
        if(rootView==null){
            rootView = inflater.inflate(R.layout.collect_fragment, container, false);
            initData();
            initRecyclerView();
            initRefresh();
            loadCollects();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload needs both flags; returning from a detail screen with no data change keeps the
        // current list and scroll position.
        if (needReload && dataChanged) {
            page = 1;
            loadCollects();
        }
        // Both flags are cleared on each resume, so a stale dataChanged cannot trigger a later
        // reload.
        needReload = false;
        dataChanged = false;
    }
}
