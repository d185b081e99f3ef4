/*
 * Builds the home screen: a rotating advertisement banner above a grid of entry buttons. Each
 * resume reapplies the theme and requests the advertisement data again. On success the parsed data
 * fills advertisement and cycleTime, and showAdvertisement shows the banner; on failure the
 * banner's scroll view is hidden. Three buttons switch the main tab by broadcast, and the rest go
 * to onClick, which opens an activity or web page through ActivityNavigator.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.RollViewpagerAdapter;
import com.prinelio.biddingmobile.bean.AdvertisementInfo;
import com.prinelio.biddingmobile.parser.AdvertisementParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

/**
 * 首页
 */
public class HomeFragment extends LazyFragment {

    ScrollView scrollView;
    RollPagerView rollPagerView;

    //动画间隔时间
    int cycleTime;
    /**
     * Image addresses given to the banner adapter, in the same order as advertisement's image
     * list, so one banner position indexes both.
     */
    String[] imageUrls;
    /**
     * The last parsed advertisement data. The banner click listener reads it again to find the
     * link for the tapped position.
     */
    AdvertisementInfo advertisement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are inflated and wired only once per fragment instance; if rootView already
        // exists, the same view is returned unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);

            findViews();

            bindClickListeners();

            ThemeUtil.applyActivityTheme(getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so the window's views follow the activity's
        // current theme each time the fragment comes back to the foreground.
        ThemeUtil.applyTheme(getActivity().getWindow().getDecorView(), getActivity().getTheme());

        //获取广告位数据
        loadAdvertisement();
    }

    /**
     * 切换tab
     *
     * @param tabIndex tab索引
     */
    private void switchTab(int tabIndex) {
        // Broadcasts an intent with action action.mainRefresh and the tab index in the currentTab
        // extra; whichever registered receiver handles that action does the switch.
        Intent intent = new Intent();
        intent.putExtra("currentTab", tabIndex);
        intent.setAction("action.mainRefresh");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 绑定界面点击事件
     */
    private void bindClickListeners() {
        //超市直采
        rootView.findViewById(R.id.cstc_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three tab buttons use indices 1, 2 and 3. The other buttons pass this
                // fragment as their listener and are handled by onClick below.
                switchTab(1);
            }
        });
        //投标助手
        rootView.findViewById(R.id.agc_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(2);
            }
        });
        //投标
        rootView.findViewById(R.id.project_lly).setOnClickListener(this);
        //投标政策
        rootView.findViewById(R.id.policy_lly).setOnClickListener(this);
        //个人中心
        rootView.findViewById(R.id.my_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(3);
            }
        });
        //申请人指南
        rootView.findViewById(R.id.guide_lly).setOnClickListener(this);
        //资料下载
        rootView.findViewById(R.id.download_lly).setOnClickListener(this);
        //常见问题
        rootView.findViewById(R.id.question_lly).setOnClickListener(this);
        //联系我们
        rootView.findViewById(R.id.contract_lly).setOnClickListener(this);
    }

    /**
     * 展示广告位
     */
    private void showAdvertisement() {
        //广告位对象为空时
        if (advertisement == null) {
            return;
        }

        // Copies each image's address into imageUrls; joining with an empty string turns every
        // value into a String for the adapter.
        int imageCount = advertisement.getImage().size();
        imageUrls = new String[imageCount];
        for (int i = 0; i < imageCount; i++) {
            imageUrls[i] = "" + advertisement.getImage().get(i).getImageURL();
        }

        // Made visible here because onFailure hides it, so each successful load shows the banner
        // again.
        scrollView.setVisibility(View.VISIBLE);
        //设置动画间隔时间
        rollPagerView.setPlayDelay(cycleTime * 1000);
        //设置动画持续时间
        rollPagerView.setAnimationDurtion(500);
        // cycleTime is in seconds and the play delay in milliseconds, so a cycleTime of 3 gives
        // 3000 ms between slides, each change animating for 500 ms. Every load sets a new adapter,
        // replacing the earlier images.
        rollPagerView.setAdapter(new RollViewpagerAdapter(imageUrls));

        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks up the link in the same image list that built imageUrls. An empty or null
                // link makes the tap do nothing; otherwise the link opens through an ACTION_VIEW
                // intent.
                String url = advertisement.getImage().get(position).getURL();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    getActivity().startActivity(intent);
                }
            }
        });

        rollPagerView.setHintView(new ColorPointHintView(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), ContextCompat.getColor(getActivity(), R.color.text_bdbdbd)));
        rollPagerView.setHintPadding(0, 0, 7, 17);
    }

    /**
     * 查找控件
     */
    private void findViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.ad_scrollView);
        rollPagerView = (RollPagerView) rootView.findViewById(R.id.rollViewpager);
    }

    /**
     * 获取广告位
     */
    private void loadAdvertisement() {
        //不传递参数
        Command command = new Command("", null, 1);
        // The listener parses the raw result string itself with a new AdvertisementParser. It
        // stores the data and cycle time before calling showAdvertisement, which reads both.
        RestRequestHandler handler = new RestRequestHandler();
        handler.execute(command, new AdvertisementParser(), new ResultListener() {
            @Override
            public void onSuccess(String result) {
                advertisement = new AdvertisementParser().parse(result);
                cycleTime = advertisement.getCycleTime();
                showAdvertisement();
            }

            @Override
            public void onFailure(String result) {
                // A failed request hides the whole banner area.
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the buttons that registered this fragment as their listener; any other id
        // passes through the switch with no action after the superclass handler runs.
        super.onClick(v);
        switch (v.getId()) {
            //投标
            case R.id.project_lly:
                ActivityNavigator.getInstance().openActivity(getActivity(), ProjectActivity.class);
                break;
            //联系我们
            case R.id.contract_lly:
                ActivityNavigator.getInstance().openActivity(getActivity(), ContactActivity.class);
                break;
            //常见问题
            case R.id.question_lly:
                ActivityNavigator.getInstance().openWebPage(getActivity(), "https://wap.bidding.example/MobileHelp/Questions", "");
                break;
            //投标政策
            case R.id.policy_lly:
                // The title passed here is the home_policy string, the same value
                // HtmlActivity.updateSearchButton checks before showing its search button.
                ActivityNavigator.getInstance().openHtmlWithChildTitle(getActivity(), "https://wap.lawportal.example/Law/AppList?keyword=", getString(R.string.home_policy), "");
                break;
            //资料下载
            case R.id.download_lly:
                ActivityNavigator.getInstance().openWebPage(getActivity(), "https://wap.bidding.example/MobileHelp/DownloadCenter", "");
                break;
            //申请人指南
            case R.id.guide_lly:
                ActivityNavigator.getInstance().openWebPage(getActivity(), "https://wap.bidding.example/MobileHelp/Proposer", "申请人服务指南");
                break;
        }
    }
}
