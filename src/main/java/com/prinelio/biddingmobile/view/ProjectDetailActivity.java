/*
 * Shows one project's detail page in a WebView and lets the user star or unstar it in a local
 * collection store, and offers to open or install a companion app. initView runs initData first,
 * so the intent's recommendation, the passed-in star state and the login state exist before any
 * view is touched. It then wires the title bar and buttons, loads the page and last resolves the
 * star state, which needs collectImage from initCollectViews. The fields collected, collectInfo
 * and loggedIn are shared by the click handlers and by onResume, which re-reads login state when
 * the user comes back from the login screen.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.Recommendation;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.constant.UrlConfig;
import com.prinelio.biddingmobile.dao.CollectDao;
import com.prinelio.biddingmobile.db.CollectInfo;
import com.prinelio.biddingmobile.service.ApkDownloader;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.app.DialogUtils;

import java.util.Date;

/**
 * 项目详情
 */
public class ProjectDetailActivity extends BiddingBaseActivity {
    CollectDao collectDao;
    /**
     * Stored record for this project and account; removeCollect deletes exactly this object, so it
     * must be loaded or built before an unstar.
     */
    CollectInfo collectInfo;
    UserInfo userInfo;

    ImageView collectImage;
    LinearLayout collectLayout;
    LinearLayout settingLayout;
    ImageView settingImage;

    Recommendation recommendation;
    String projectId;
    /**
     * Current star state; it starts from the intent's collectStatus and flips on each add or
     * remove.
     */
    boolean collected;
    boolean loggedIn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        initTitle();
        initCollectViews();
        loadDetail();
        initCollectState();
    }

    @Override
    protected void onBackClick() {
        // Back first walks the WebView's own history and restores the fixed title; only when there
        // is no earlier page does the activity close.
        super.onBackClick();
        WebView webView = (WebView)findViewById(R.id.webview);
        if (webView.canGoBack()) {
            webView.goBack();
            initTitle();
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {
        // Expects extras carrying a serializable "recommendation", and throws without the bundle
        // or that entry. A missing "collectStatus" reads as false, so the star is then looked up
        // in the database.
        Bundle bundle = getIntent().getExtras();
        recommendation = (Recommendation)bundle.getSerializable("recommendation");
        projectId = recommendation.getId();
        collected = bundle.getBoolean("collectStatus");
        collectDao = new CollectDao();
        userInfo = BiddingMobileApplication.getUserInfo();
        loggedIn = userInfo.getLoginStatus();
    }

    private void initTitle() {
        titleView.setText("公招项目详情");
    }

    private void initCollectViews() {
        collectImage = (ImageView)findViewById(R.id.collect_img);
        collectLayout = (LinearLayout) findViewById(R.id.collect_lly);
        collectLayout.setOnClickListener(this);
        settingLayout = (LinearLayout) findViewById(R.id.setting_lly);
        settingImage = (ImageView)findViewById(R.id.image_setting);
        settingImage.setImageResource(R.mipmap.commonproj_laterfollow_btn);
        settingLayout.setOnClickListener(this);
    }

    private void loadDetail() {
        // the token is derived from the sign key and the project id
        String token = StringUtils.md5Hex(UrlConfig.signKey + projectId);
        // The page URL carries the same id that was hashed, alongside its token.
        String url = UrlConfig.backupBaseUrl + "mobile/detail?id="+projectId + "&token=" + token;
        setupWebView((WebView)findViewById(R.id.webview), url, true);
    }

    private void openExternalApp() {
        // An installed app is launched directly; otherwise the user is first offered a download.
        boolean installed = DeviceUtil.isPackageInstalled(this, "com.prinelio.zhaocaibao.release");
        if (installed == false) {
            showInstallDialog();
        } else {
            launchExternalApp();
        }
    }

    private void showInstallDialog() {
        DialogUtils.showDialog(this, "此项目信息来源于“招采宝”应用，可安装该应用后获取更多的信息服务。", "招采宝", "确定", "取消",
                                new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirming starts a download of the companion app's installer; onBeforeDownload
                // fills the downloader's progressBar and dialog fields so it can show progress.
                new ApkDownloader(ProjectDetailActivity.this, UrlConfig.downloadUrl, "zhaocaibao.apk") {
                    @Override
                    protected void onBeforeDownload() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectDetailActivity.this);
                        builder.setTitle("下载招采宝中...");
                        // Inflating against a throwaway LinearLayout with attachToRoot false gives
                        // the layout params a parent type without adding the view anywhere.
                        View view = LayoutInflater.from(ProjectDetailActivity.this).inflate(R.layout.update_progress, new LinearLayout(ProjectDetailActivity.this), false);
                        progressBar = (ProgressBar) view.findViewById(R.id.pb_update_progress);
                        builder.setView(view);
                        dialog = builder.create();
                        dialog.show();
                    }
                }.startDownload();
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        });
    }

    private void launchExternalApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.prinelio.zhaocaibao.release");
        // getLaunchIntentForPackage returns null when the package has no launcher activity, in
        // which case the tap does nothing.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
        }
    }

    private void initCollectState() {
        // If the caller says the project is already starred, the record is still fetched because
        // an unstar needs it; otherwise the database is asked only for a logged-in user.
        if (!collected) {
            if (loggedIn) {
                queryCollectState();
            }
        } else {
            collectInfo = collectDao.queryCollectInfo(userInfo.getAccountName(), projectId);// 取消收藏时要删的记录
            collectImage.setImageResource(R.mipmap.detail_star_btn_focused);
        }
    }

    private void onCollectClick() {
        // Guests are sent to login instead of starring; for a logged-in user the star toggles on
        // the current collected value.
        if (!loggedIn) {
            ActivityNavigator.getInstance().openLogin(this, 4);
        } else if (collected) {
            removeCollect();
        } else {
            addCollect();
        }
    }

    private void queryCollectState() {
        collectInfo = collectDao.queryCollectInfo(userInfo.getAccountName(), projectId);
        // A missing record leaves collected and the icon unchanged.
        if (collectInfo != null) {
            collected = true;
            collectImage.setImageResource(R.mipmap.detail_star_btn_focused);
        }
    }

    private void addCollect() {
        // Builds a fresh record from the recommendation, inserts it and lights the star, leaving
        // collectInfo ready for a later unstar.
        buildCollectInfo();
        collectDao.insertCollectInfo(collectInfo);
        collected = true;
        collectImage.setImageResource(R.mipmap.detail_star_btn_focused);
    }

    private void buildCollectInfo() {
        collectInfo = new CollectInfo();
        collectInfo.setProjectId(recommendation.getId());
        collectInfo.setName(recommendation.getName());
        collectInfo.setProjectType(recommendation.getProjectType());
        collectInfo.setStartTime(recommendation.getStartTime());
        collectInfo.setEndTime(recommendation.getEndTime());
        collectInfo.setAmount(recommendation.getAmount());
        collectInfo.setUrl(recommendation.getUrl());
        collectInfo.setSource(recommendation.getSource());
        // The collect time is the moment of the tap, and the record is tied to the current account
        // name.
        collectInfo.setCollectTime(new Date());
        collectInfo.setUserAccount(userInfo.getAccountName());
    }

    private void removeCollect() {
        collectDao.deleteCollectInfo(collectInfo);
        collected = false;
        collectImage.setImageResource(R.mipmap.detail_star_btn);
        // The collection list is flagged as changed only when it has marked itself as needing
        // reload.
        if (ProjectCollectFragment.needReload) {
            ProjectCollectFragment.dataChanged = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; then the two bottom buttons are dispatched by view id.
        super.onClick(v);
        switch(v.getId()) {
            case R.id.collect_lly: {
                onCollectClick();
                break;
            }
            case R.id.setting_lly: {
                openExternalApp();
                break;
            }
            default: break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state is re-read on each resume; only a change from logged out to logged in
        // triggers a star lookup, so coming back from login shows an existing star. A logout
        // leaves loggedIn unchanged.
        userInfo = BiddingMobileApplication.getUserInfo();
        if (loggedIn != userInfo.getLoginStatus() && userInfo.getLoginStatus()) {
            loggedIn = true;
            queryCollectState();
        }
    }


}
