/*
 * Shows the user's collected agency projects in a swipeable, pageable list and lets a right-side
 * delete button cancel a collection. onCreateView builds everything once, calling initData,
 * initRecyclerView, initRefresh and loadData in that order, because each step uses objects the
 * earlier ones create. Pull-to-refresh and load-more both go through loadData. loadData rebuilds
 * the request map from pageIndex, the stored credential and the device id, and the loading flag
 * keeps only one list request in flight. The static clickedItem and reloadOnResume flags decide
 * whether returning to this screen reloads page one.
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

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.AgcCollectAdapter;
import com.prinelio.biddingmobile.bean.AgcProjectInfoList;
import com.prinelio.biddingmobile.bean.CollectionParams;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.AgcProjectInfoListParser;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.request.Command;
import com.prinelio.common.app.StringUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏 招标代理
 */

public class AgcCollectFragment extends Fragment {

    /**
     * Inflated once and kept, so a later onCreateView returns the same view without reinitialising
     * or reloading.
     */
    View rootView;
    SwipeMenuRecyclerView recyclerView;
    /**
     * Static, so shared by every instance. Nothing in this class sets it true, so a reload in
     * onResume happens only after other code sets it.
     */
    public static boolean reloadOnResume;
    public static boolean clickedItem;
    /**
     * One-based page of the latest list request. It is reset to 1 by refresh, raised by load-more
     * and lowered again when a load-more fails.
     */
    int pageIndex = 1;
    /**
     * True while a list request is outstanding. loadData and both refresh callbacks return early
     * while it is set, and finishLoading clears it.
     */
    boolean loading = false;
    MaterialRefreshLayout refreshLayout;
    /**
     * Starts as the empty list handed to the adapter, then is replaced by each response's page
     * before that page is appended. It therefore holds only the latest page, not every row.
     */
    List projectList;
    RestRequestHandler requestService;
    HashMap<String, Object> params;
    String requestUrl;
    AgcCollectAdapter adapter;
    Parser jsonParser;
    /**
     * Server-reported total. It stays 0 until the first successful response, so a load-more before
     * then sees 0 >= 0 and reports no more data.
     */
    long totalCount;
    /**
     * Every row gets exactly one right-side button, so menuPosition 0 in the click listener always
     * means this delete button. The view-type argument is ignored.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int i) {

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundDrawable(R.color.red)
                    .setText("") // 文字，还可以设置文字颜色，大小等。。
                    .setTextColor(Color.WHITE)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.px_250))
                    .setHeight(android.widget.LinearLayout.LayoutParams.MATCH_PARENT); // 高度，这里使用和item一样高

            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单

        }
    };
    /**
     * Closes the swiped menu before acting, so the row is no longer open when it is later removed.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单
            if (menuPosition == 0) {
                AgcProjectInfoList projectInfoList = (AgcProjectInfoList) adapter.getItems().get(adapterPosition);
                // Cancelling is keyed by project id, so rows without one are left alone.
                if (projectInfoList == null || TextUtils.isEmpty(projectInfoList.getProjectId())) {
                    return;
                }
                cancelCollect(projectInfoList.getProjectId(), adapterPosition);
            }
        }
    };

    /**
     * Packs the project id with the stored credential and device id; cancelCollect serialises the
     * result to JSON.
     */
    private CollectionParams buildCollectParams(String id) {
        CollectionParams collecitonParams = new CollectionParams();
        collecitonParams.setId(id);
        String credential = BiddingMobileApplication.getUserInfo().getUserCredential();//存储的登录信息
        collecitonParams.setCredential(credential);
        collecitonParams.setPhoIdentify(DeviceUtil.getDeviceId(getActivity()));
        return collecitonParams;
    }

    /**
     * Sends the JSON as a single parameter. On success the row is removed at the adapter position
     * captured when the button was clicked. On failure nothing happens and the row stays visible.
     */
    private void cancelCollect(String projectId, final int adapterPosition) {
        String params_s = new Gson().toJson(buildCollectParams(projectId));
        // Overwrites the shared params field. This does not affect listing, because loadData
        // rebuilds the map in initParams before each request.
        this.params = new HashMap<>();
        this.params.put("" , params_s);
        Command command = new Command(  "", this.params, 3);
        requestService.execute(command, new UserInfoParser(), new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // Only the reply's status flag is checked; the row is removed and its removal
                // animated only when that flag is true.
                if (new BasicInfoParser().parse(result).getStatus()) {

                    adapter.getItems().remove(adapterPosition);
                    adapter.notifyItemRemoved(adapterPosition);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Needs rootView and projectList to exist already, so it must run after inflation and
     * initData.
     */
    private void initRecyclerView() {
        adapter = new AgcCollectAdapter(getActivity(), projectList);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AgcProjectInfoList projectInfoList = (AgcProjectInfoList) adapter.getItems().get(position);
                if (projectInfoList == null) {
                    return;
                }
                String endDateTime = projectInfoList.getEndTime();
                boolean isClosed = false;
                // An empty end time counts as still open. Otherwise the item is closed when now is
                // after the end, so an end time one minute ago gives true.
                if (!StringUtils.isEmpty(endDateTime)) {
                    Date endDate = DateUtils.parseDate(endDateTime, "yyyy-MM-dd HH:mm:ss");
                    isClosed = DateUtils.isAfter(new Date(), endDate);// 当前时间是否在报名结束时间之后
                }
                // Set before navigating so onResume can tell an item was opened. This screen
                // passes true as the last argument, while AgcFragment and AgcSearchActivity pass
                // false.
                clickedItem = true;
                ActivityNavigator.getInstance().openAgcProject(getActivity(), projectInfoList.getProjectId(), isClosed, projectInfoList.isApplyStatus(), true);
            }
        });
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    /**
     * Builds a fresh map on every load so keys left by cancelCollect never reach the list request.
     * The page size is fixed at 10.
     */
    private void initParams() {
        params = new HashMap<>();
        params.put("pageIndex", Integer.toString(pageIndex));
        params.put("pageSize", Integer.toString(10));
        params.put("sortKey", "1");
        params.put("sortType", "2");
    }

    /**
     * Must follow initParams, because it adds to the map initParams has just created.
     */
    private void addUserParams() {
        String credential = BiddingMobileApplication.getUserInfo().getUserCredential();
        params.put("credential", credential);//存储的登录信息
        params.put("phoIdentify", DeviceUtil.getDeviceId(getActivity()));
    }

    protected void initData() {
        projectList = new ArrayList();
        requestService = new RestRequestHandler();
        jsonParser = new AgcProjectInfoListParser();
        requestUrl = "";
    }

    /**
     * Both callbacks post their work to a Handler, so it runs on a later main-loop pass instead of
     * inside the layout's own callback.
     */
    protected void initRefresh() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) return;// 请求未完成时不改页码
                        pageIndex = 1;
                        loadData();
                    }
                });
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) return;
                        // Example: with totalCount 23 and 10 per page, the adapter holds 23 rows
                        // after page 3, so the next pull shows the toast and requests nothing.
                        if (adapter.getItems().size() >= totalCount) {
                            // No request will end the spinner in this branch, so it is stopped
                            // here.
                            finishLoading();
                            ToastUtil.showShort(getActivity(), "没有更多数据");
                            return;
                        }
                        pageIndex++;
                        loadData();
                    }
                });
            }
        });

    }

    protected void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        initParams();
        addUserParams();
        Command command = new Command(requestUrl, params, 1);
        // No parser is passed here; jsonParser parses the raw result inside onSuccess instead.
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // Called first so the spinner stops and loading clears even when parsing gives
                // null or the status is false.
                finishLoading();
                Object o = jsonParser.parse(result);
                if (o != null) {
                    ResultListInfo resultListInfo = (ResultListInfo) o;
                    if (resultListInfo.getStatus()) {
                        totalCount = resultListInfo.getCount();
                        projectList = resultListInfo.getProInfo();
                        // Page 1 replaces the list by clearing it first. Later pages append after
                        // the rows already shown.
                        if (pageIndex == 1) {
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.addItems(adapter.getItems().size(), projectList);
                    } else {
                        ToastUtil.showShort(getActivity(), resultListInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                if (pageIndex > 1) pageIndex--;// 加载更多失败，页码退回
                finishLoading();
            }
        });
    }

    /**
     * Stops both indicators, since the code does not track which gesture started the load.
     */
    protected void finishLoading() {
        loading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ThemeUtil.applyActivityTheme(getActivity());
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collect_fragment, container, false);
            initData();
            initRecyclerView();
            initRefresh();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are cleared on every resume, so a click from an earlier visit cannot trigger
        // a reload later.
        if (clickedItem && reloadOnResume) {
            pageIndex = 1;
            loadData();
        }
        clickedItem = false;
        reloadOnResume = false;
    }

}
