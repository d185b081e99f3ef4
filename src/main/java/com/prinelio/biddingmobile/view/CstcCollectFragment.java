/*
 * Shows the user's collected projects as a paged list with pull-to-refresh, load-more and
 * swipe-to-delete. loadData builds the list parameters plus the user's credential and device ID
 * and sends them. On success it clears the adapter for page 1 and appends the returned page. The
 * isLoading flag keeps a second request from starting while one is in flight. A tap opens the
 * project and sets the static clickedItem flag; when reloadOnResume is also set, the next onResume
 * reloads from page 1.
 */
package com.prinelio.biddingmobile.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.CstcProjectInfoListParser;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.adapter.CstcCollectAdapter;
import com.prinelio.biddingmobile.bean.CollectionParams;
import com.prinelio.biddingmobile.bean.CstcProjectInfoList;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.request.Command;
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

public class CstcCollectFragment extends Fragment {

    /**
     * Static, so they are shared by every instance; onResume reloads only when both are true and
     * then clears both.
     */
    public static boolean clickedItem;
    public static boolean reloadOnResume;

    /**
     * The page index starts at 1; totalCount is the server's total and decides when load-more
     * stops; isLoading is true from the start of a list request until finishRefreshing.
     */
    int pageIndex = 1;
    long totalCount;
    boolean isLoading = false;
    View rootView;
    MaterialRefreshLayout refreshLayout;
    SwipeMenuRecyclerView recyclerView;
    RestRequestHandler requestService;
    HashMap<String, Object> params;
    Parser jsonParser;
    String requestUrl;
    List projectList;
    CstcCollectAdapter adapter;

    /**
     * Builds one right-side swipe item, so menu position 0 is always the delete action.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem menuItem = new SwipeMenuItem(getActivity())
                    .setBackgroundDrawable(R.color.red)
                    .setText("")
                    .setTextColor(Color.WHITE)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.px_250))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(menuItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            // The swipe menu is closed before the delete is sent.
            closeable.smoothCloseMenu();

            if (menuPosition == 0) {
                final CstcProjectInfoList projectInfo = (CstcProjectInfoList) adapter.getProjects().get(adapterPosition);
                // Rows without a project ID are left alone, because the delete request is keyed by
                // that ID.
                if (projectInfo == null || TextUtils.isEmpty(projectInfo.getProjectId())) {
                    return;
                }
                deleteProject(projectInfo.getProjectId(), adapterPosition);
            }
        }
    };

    /**
     * The delete request body: the project ID, the user's credential and this device's ID.
     */
    private CollectionParams buildParams(String projectId) {

        CollectionParams collecitonParams = new CollectionParams();
        collecitonParams.setId(projectId);
        collecitonParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        collecitonParams.setPhoIdentify(DeviceUtil.getDeviceId(getActivity()));

        return collecitonParams;
    }

    private void deleteProject(String projectId, final int position) {

        // Reassigns the shared params field; loadData builds a fresh map on each call, so list
        // requests do not pick up these entries.
        params = new HashMap<>();
        Gson gson = new Gson();
        CollectionParams collecitonParams = buildParams(projectId);
        String json = gson.toJson(collecitonParams);
        // The whole CollectionParams object is sent as one JSON string value.
        params.put("", json);

        Command command = new Command("",
                params, 3);

        requestService.execute(command, new UserInfoParser(), new ResultListener() {
            @Override
            public void onSuccess(String data) {
                BasicInfoParser parser = new BasicInfoParser();
                // The raw response is parsed here with BasicInfoParser, and the row is removed
                // from the adapter and animated out only when the status is true.
                if (parser.parse(data).getStatus()) {
                    adapter.getProjects().remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void initRecyclerView() {
        adapter = new CstcCollectAdapter(getActivity(), projectList);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                try {
                    if (adapter == null) {
                        return;
                    }
                    List data = adapter.getProjects();

                    if (data == null) {
                        return;
                    }

                    int count = data.size();

                    // Out-of-range taps are ignored; for a list of 10, only positions 0 through 9
                    // pass.
                    if (count == 0 || count - 1 < pos || pos < 0) {
                        return;
                    }

                    CstcProjectInfoList projectInfo = (CstcProjectInfoList) data.get(pos);

                    if (projectInfo == null) {
                        return;
                    }

                    boolean isEnded = false;
                    String endTime = projectInfo.getEndTime();

                    // With an end time present, the project counts as ended once now is after it;
                    // an empty end time leaves isEnded false.
                    if (!StringUtils.isEmpty(endTime)) {
                        Date cutoffDate = DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
                        isEnded = DateUtils.isAfter(new Date(), cutoffDate);
                    }

                    // Set before navigating, so that returning to this fragment can trigger a
                    // reload in onResume.
                    clickedItem = true;
                    ActivityNavigator.getInstance().openCstcProject(getActivity(),
                            projectInfo.getProjectId(), isEnded, projectInfo.isApplyStatus(), true);
                } catch (Exception e) {
                }
            }
        });

        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A vertical list using the swipe menu and click handler defined above.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    private void buildListParams() {
        // A new map for each page; for example pageIndex 3 is sent as "3", with 10 items per page
        // and fixed sort key and sort type.
        params = new HashMap<>();
        params.put("pageIndex", Integer.toString(pageIndex));
        params.put("pageSize", Integer.toString(10));
        params.put("sortKey", "1");
        params.put("sortType", "2");
    }

    /**
     * Adds to the map built by buildListParams, so it must be called after it.
     */
    private void addUserParams() {
        params.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        params.put("phoIdentify", DeviceUtil.getDeviceId(getActivity()));
    }

    protected void initData() {
        // Creates the list and request handler that initRecyclerView and loadData use, so it runs
        // before both.
        projectList = new ArrayList();
        requestService = new RestRequestHandler();
        jsonParser = new CstcProjectInfoListParser();
        requestUrl = "";
    }

    protected void initRefreshLayout() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Posting defers the work to a later pass of the main loop instead of running it
                // inside the refresh callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) return;// 请求未完成时不改页码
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
                        if (isLoading) return;
                        // Stops once everything is loaded: with totalCount 25, 20 loaded rows ask
                        // for the next page, but 25 loaded rows just end the spinner and show a
                        // toast.
                        if (adapter.getProjects().size() >= totalCount) {
                            finishRefreshing();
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
        // Only one list request at a time; the flag is cleared by finishRefreshing in both
        // callbacks.
        if (isLoading) {
            return;
        }

        isLoading = true;
        buildListParams();
        addUserParams();

        final Command command = new Command(requestUrl,
                params, 1);

        // No parser is given to execute; the response is parsed in onSuccess with jsonParser.
        requestService.execute(command, null, new ResultListener() {

            @Override
            public void onSuccess(String data) {
                finishRefreshing();
                ResultListInfo resultListInfo = (ResultListInfo) jsonParser.parse(data);

                if (resultListInfo != null) {

                    if (resultListInfo.getStatus()) {
                        totalCount = resultListInfo.getCount();
                        // projectList is replaced by just this page's items, which are then
                        // appended after the rows already in the adapter.
                        projectList = resultListInfo.getProInfo();
                        // A first-page load clears old rows so a refresh replaces the list rather
                        // than adding to it.
                        if (pageIndex == 1) {
                            adapter.getProjects().clear();
                            adapter.notifyDataSetChanged();
                        }

                        adapter.addProjects(adapter.getProjects().size(), projectList);

                    } else {
                        ToastUtil.showShort(getActivity(), resultListInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Going back one page after a failed load-more means the next attempt asks for the
                // same page again; page 1 is never lowered.
                if (pageIndex > 1) pageIndex--;// 加载更多失败，页码退回
                finishRefreshing();
            }
        });
    }

    /**
     * Clears the in-flight flag and ends both the refresh and the load-more spinners.
     */
    protected void finishRefreshing() {
        isLoading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ThemeUtil.applyActivityTheme(getActivity());
        // The view is built and the first load started only once; later calls return the cached
        // rootView. initData must come before initRecyclerView, and initRefreshLayout before
        // loadData, whose callbacks use refreshLayout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collect_fragment,
                    container, false);
            initData();
            initRecyclerView();
            initRefreshLayout();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 only after an item was opened and reloadOnResume was set; both flags
        // are cleared on every resume.
        if (clickedItem && reloadOnResume) {
            pageIndex = 1;
            loadData();
        }
        clickedItem = false;
        reloadOnResume = false;
    }
}
