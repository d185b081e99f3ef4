/*
 * Base fragment for a paged list shown in a RecyclerView with pull-to-refresh and load-more.
 * Subclasses supply rootView, url and the adapter; initRecyclerView binds the list and the refresh
 * layout, whose callbacks move the page counter and call loadData. loadData posts a request, and
 * on success replaces the items (page 1) or appends them (later pages). The loading flag, page and
 * totalCount are shared between the callbacks and loadData, and finishLoading is what clears the
 * flag. onResume also reapplies the theme when it changed since initData.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.parser.TransferVoucherApplyRecordItemListParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.request.Command;

import java.util.HashMap;
import java.util.List;

/**
 * 懒加载Fragment
 */

public abstract class LazyFragment extends Fragment implements View.OnClickListener {

    View rootView;

    ImageButton rightButton;
    TextView titleText;

    RestRequestHandler dataService;
    String url;
    HashMap<String, Object> params;
    /**
     * One-based page counter; refresh resets it to 1 and load-more advances it before calling
     * loadData.
     */
    int page=1;
    /**
     * Server-reported total, compared with the adapter size to decide whether load-more may fetch
     * another page.
     */
    long totalCount;
    BiddingBaseAdapter adapter;
    List items;
    Parser jsonParser;
    /**
     * True from request start until finishLoading; it blocks overlapping requests and keeps
     * refresh callbacks from changing the page mid-request.
     */
    boolean loading=false;

    int themeMode;

    RecyclerView recyclerView;
    MaterialRefreshLayout refreshLayout;

    protected void initData(){
        dataService = new RestRequestHandler();
        ThemeUtil.applyActivityTheme(getActivity());
        themeMode = ThemeUtil.getThemeResId(getActivity());
        jsonParser=new TransferVoucherApplyRecordItemListParser();
    }

    protected void onBeforeLoad(){}


    protected void loadData(){

        // A second call while a request is in flight is dropped, not queued.
        if (loading){
            return;
        }
        loading=true;
        // The hook runs before fillParams, so fillParams's credential and device entries overwrite
        // any same-named keys the hook sets.
        onBeforeLoad();
        fillParams();
        Command command = new Command(url,params, 1);

        dataService.execute(command, null, new ResultListener() {

            @Override
            public void onSuccess(String responseData) {
                // Stops both spinners and clears the flag before parsing, so even a failed status
                // or null parse result leaves the list ready for another pull.
                finishLoading();
                ResultListInfo resultInfo= (ResultListInfo) jsonParser.parse(responseData);
                if (resultInfo!=null){
                    if (resultInfo.getStatus()){
                        totalCount=resultInfo.getCount();
                        items= resultInfo.getProInfo();
                        // A page-1 result replaces the list: old items are cleared and the new
                        // ones appended at index 0.
                        if (page==1){
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.addItems(adapter.getItems().size(), items);
                    }else {
                        ToastUtil.showShort(getActivity(), resultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Only a load-more failure steps back, so a retry asks for the same page; a
                // refresh failure stays on page 1.
                if (page > 1) page--;// 加载更多失败，页码退回
                finishLoading();
            }
        });
    }


    protected void  beforeSetupList(){
    }

    void onThemeChanged(){
    }


    public void initTitleBar(){
        rightButton = (ImageButton) rootView.findViewById(R.id.btnRight);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);
    }

    /**
     * First visible adapter position and that row's top in pixels, kept so the list can be put
     * back where it was.
     */
    int scrollPosition=0;
    int scrollOffset=0;


    void addScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager()!=null){
                    saveScrollPosition();
                }
            }
        });
    }


    void saveScrollPosition(){
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Child 0 is the first attached row; its top is negative when partly scrolled off, e.g.
        // -40 for a row 40px above the edge.
        View firstVisibleItem = linearLayoutManager.getChildAt(0);
        if (firstVisibleItem != null) {
            scrollOffset=firstVisibleItem.getTop();
            scrollPosition=linearLayoutManager.getPosition(firstVisibleItem);
        }
    }


    void restoreScrollPosition(){
        // Replays the saved pair; with position 7 and offset -40, row 7 is placed 40px above the
        // top edge.
        if (recyclerView.getLayoutManager() != null && scrollPosition>=0) {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }


    protected void initRecyclerView(){

        // Runs before setAdapter so a subclass can create the adapter here.
        beforeSetupList();
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        //handle layout
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        //handle refresh
        initRefreshLayout();
    }


    protected void initRefreshLayout() {

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Defers the work to a later pass of the current thread's message loop instead of
                // running inside the layout's callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) return;// 请求未完成时不改页码
                        page = 1;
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
                        // With 25 items shown and totalCount 25, this ends the spinner and shows a
                        // no-more-data toast instead of requesting page 2 of nothing.
                        if (adapter.getItems().size()>=totalCount){
                            finishLoading();
                            ToastUtil.showShort(getActivity(), "没有更多数据");
                        }else{
                            page++;
                            loadData();
                        }
                    }
                });
            }
        });

    }

    public void fillParams(){
        // Existing entries are kept and only the credential and device id are refreshed on each
        // load.
        if (params==null)
            params=new HashMap<String, Object>();
        params.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        params.put("phoIdentify", DeviceUtil.getDeviceId(getActivity()));
    }

    /**
     * Must run after every request, successful or not, or loading stays true and further loads and
     * refreshes are ignored.
     */
    public void finishLoading(){
        loading=false;
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before any list work because it creates dataService and the parser
        // that loadData uses.
        initData();
        ThemeUtil.applyActivityTheme(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        int currentTheme = ThemeUtil.getThemeResId(getActivity());
        // themeMode holds the theme seen at initData or the last change; a mismatch reapplies the
        // theme to the window and lets the subclass react through onThemeChanged.
        if (themeMode != ThemeUtil.getThemeResId(getActivity())) {
            ThemeUtil.applyTheme(getActivity().getWindow().getDecorView(), getActivity().getTheme());
            onThemeChanged();
            themeMode=currentTheme;
        }
    }


    @Override
    public void onClick(View v) {

    }
}
