/*
 * Shows one announcement's detail page in a WebView and lets the user collect it, apply to its
 * project, and change theme, font size and brightness. initData reads the project id and the
 * expired, applied, collected and AGC flags from the intent, plus the login state; onContentReady
 * then binds the views, loads the page, refreshes the collect star and decides whether the apply
 * button shows. Collect requests run through requestService, while the apply check calls
 * loadProjectData and onDataLoaded sets applyStatus from a boolean reply. onResume repeats both
 * checks once the user has logged in since, and closes the screen when the static shouldFinish
 * flag is set.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.CollectionParams;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.customView.SettingPopWindow;
import com.prinelio.biddingmobile.dao.ReadItemDao;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.SingleInfoParser;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

/**
 * 公告详情
 */
public class DetailActivity extends BiddingBaseActivity {

    /**
     * 是否过期
     */
    boolean isExpired;
    /**
     * True hides the apply button (see updateApplyVisibility); it is set when the project is
     * expired, the user lacks permission, or the server reply says so.
     */
    boolean applyStatus;
    /**
     * True shows the focused star; toggleCollect uses it to choose between removing and adding.
     */
    boolean collectStatus;
    /**
     * Chooses between the two project kinds: kind code 2 versus 1, the user type that may apply,
     * the warning text and which collect list is flagged.
     */
    boolean isAgc;
    /**
     * Snapshot taken in initData; onResume only ever raises it to true.
     */
    boolean loggedIn;
    String projectId;
    /**
     * Stored font-size preference, default 1; buildDetailUrl sends it plus one.
     */
    int fontSize = 1;
    /**
     * Static flag that other code can raise; the next onResume of this screen clears it and
     * finishes.
     */
    public static boolean shouldFinish;

    ImageView collectImg;
    LinearLayout collectLayout;
    LinearLayout settingLayout;
    LinearLayout applyLayout;
    SettingPopWindow settingPopWindow;

    /**
     * Expired projects always hide the button. For a logged-in user not yet marked as applied:
     * with permission and a non-empty project id, credential and device id, it asks the server; if
     * any of the three is empty, it closes the screen; without permission, it hides the button and
     * toasts only when showWarning is true (after a login, not at startup).
     */
    private void checkApplyState(boolean showWarning) {
        if (isExpired) applyStatus = true;
        if (loggedIn && !applyStatus) {
            if (hasApplyPermission()) {
                if (!TextUtils.isEmpty(projectId)
                        && !TextUtils.isEmpty(BiddingMobileApplication.getUserInfo().getUserCredential())
                        && !TextUtils.isEmpty(DeviceUtil.getDeviceId(this))) {
                    // The reply arrives later, so the button is still shown by the update below
                    // until onDataLoaded changes applyStatus.
                    loadProjectData(projectId, isAgc ? 2 : 1);
                } else {
                    // Returning here skips updateApplyVisibility, since the screen is closing.
                    finish();
                    return;
                }
            } else {
                applyStatus = true;
                if (showWarning) {
                    ToastUtil.showShort(this,
                            getString(isAgc ? R.string.apply_agc_warn : R.string.apply_cstc_warn));
                }
            }
        }
        updateApplyVisibility();
    }

    /**
     * The font-size type is the stored size plus one, so the default 1 sends fontSizeType=2.
     */
    private String buildDetailUrl(String projectId, int fontSize) {
        String url = "https://wap.bidding-portal.example/Project/Appdetail?pid=" + projectId + "&fontSizeType=" + (fontSize + 1)
                + (isAgc ? "" : "");
        if (!ThemeUtil.isSunMode(this)) url += "";
        return url;
    }

    private void initTitle() {
        // Also called after a WebView back step in onLeftClick.
        titleView.setText(isAgc ? "" : "");
    }

    /**
     * Each layout routes clicks to onClick, which dispatches by view id; this must run before
     * updateCollectIcon and checkApplyState, which use collectImg and applyLayout.
     */
    private void initViews() {
        collectImg = (ImageView) findViewById(R.id.collect_img);
        collectLayout = (LinearLayout) findViewById(R.id.collect_lly);
        collectLayout.setOnClickListener(this);
        settingLayout = (LinearLayout) findViewById(R.id.setting_lly);
        settingLayout.setOnClickListener(this);
        applyLayout = (LinearLayout) findViewById(R.id.apply_lly);
        applyLayout.setOnClickListener(this);
    }

    private void loadDetailPage() {
        String url = buildDetailUrl(projectId, fontSize);
        WebView webView = (WebView) findViewById(R.id.webview);
        setupWebView(webView, url, true);
    }

    /**
     * The popup is built on first use and reused, shown at the bottom of contentView.
     */
    private void showSettingPopup() {
        if (settingPopWindow == null) {
            initSettingPopup();
        }
        settingPopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    private void initSettingPopup() {
        settingPopWindow = new SettingPopWindow(this);
        settingPopWindow.setOnItemClickListener(new SettingPopWindow.OnPopWindowItemClickListener() {
            @Override
            public void onItemClickListener(int type, int state) {
                // Type 1 toggles night mode and recreates the screen so the theme applies; type 2
                // saves the font size and recreates so initData rereads it into the URL; type 3
                // sets brightness without a recreate.
                switch (type) {
                    case 1:
                        ThemeUtil.toggleNightMode(DetailActivity.this);
                        recreate();
                        animateScreenshot();
                        break;
                    case 2:
                        PreferenceUtil.put(DetailActivity.this, "font_size", state);
                        recreate();
                        break;
                    case 3:
                        DeviceUtil.setScreenBrightness(DetailActivity.this, state);
                        break;
                }
            }
        });
    }

    /**
     * Logged-out users go to login carrying the project id and kind; otherwise the apply screen
     * opens directly, both with code 3.
     */
    private void applyProject() {
        if (!loggedIn) {
            ActivityNavigator.getInstance().startLogin(this, 3, projectId, isAgc);
        } else {
            ActivityNavigator.getInstance().startApply(this, projectId, isAgc, 3);
        }
    }

    /**
     * If the intent already says collected, the star is focused at once; otherwise the server is
     * asked only for logged-in users and the icon is left as is.
     */
    private void updateCollectIcon() {
        if (!collectStatus) {
            if (loggedIn) fetchCollectStatus();
        } else {
            collectImg.setImageResource(R.mipmap.detail_star_btn_focused);
        }
    }

    private void toggleCollect() {
        if (!loggedIn) {
            ActivityNavigator.getInstance().openLogin(this, 3);
        } else if (collectStatus) {
            removeCollect();
        } else {
            addCollect();
        }
    }

    /**
     * Does nothing without a project id. Only a successful true status marks the project
     * collected; a false status, an empty reply or a failure leaves collectStatus unchanged, so
     * this never clears it.
     */
    private void fetchCollectStatus() {
        if (TextUtils.isEmpty(projectId)) return;

        // Replaces the shared requestParams map before addCommonParams adds to it.
        requestParams = new HashMap<>();
        requestParams.put("projectId", projectId);
        addCommonParams();

        Command cmd = new Command("", requestParams, 1);
        // Creates the shared request service on first use.
        if (requestService == null) requestService = new RestRequestHandler();
        requestService.execute(cmd, null, new ResultListener() {
            @Override
            public void onSuccess(String res) {
                if (!TextUtils.isEmpty(res)) {
                    ResultBasicInfo result = new BasicInfoParser().parse(res);
                    if (result != null && result.getStatus()) {
                        collectStatus = true;
                        collectImg.setImageResource(R.mipmap.detail_star_btn_focused);
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {}
        });
    }

    /**
     * Sends the project id, credential and device id as one JSON value; on a true status it marks
     * the project collected and flags the collect list, otherwise it toasts the server's message.
     */
    private void addCollect() {
        requestParams = new HashMap<>();
        requestParams.put("", new Gson().toJson(buildCollectParams()));
        Command cmd = new Command("", requestParams, 2);
        requestService.execute(cmd, new UserInfoParser(), new ResultListener() {
            @Override
            public void onSuccess(String jsonString) {
                ResultBasicInfo info = new BasicInfoParser().parse(jsonString);
                if (info.getStatus()) {
                    collectStatus = true;
                    collectImg.setImageResource(R.mipmap.detail_star_btn_focused);
                    refreshCollectFragments();
                } else {
                    ToastUtil.showShort(DetailActivity.this, info.getMessage());
                }
            }

            @Override
            public void onFailure(String errMsg) {}
        });
    }

    /**
     * Mirror of addCollect: on a true status it clears collectStatus and restores the plain star.
     */
    private void removeCollect() {
        requestParams = new HashMap<>();
        requestParams.put("", new Gson().toJson(buildCollectParams()));
        Command cmd = new Command("", requestParams, 3);
        requestService.execute(cmd, new UserInfoParser(), new ResultListener() {
            @Override
            public void onSuccess(String jsonString) {
                ResultBasicInfo info = new BasicInfoParser().parse(jsonString);
                if (info.getStatus()) {
                    collectStatus = false;
                    collectImg.setImageResource(R.mipmap.detail_star_btn);
                    refreshCollectFragments();
                } else {
                    ToastUtil.showShort(DetailActivity.this, info.getMessage());
                }
            }

            @Override
            public void onFailure(String errMsg) {}
        });
    }

    /**
     * Only when the matching collect list opened this item (clickedItem) does it set
     * reloadOnResume, so that list reloads when shown again.
     */
    private void refreshCollectFragments() {
        if (isAgc) {
            if (AgcCollectFragment.clickedItem) AgcCollectFragment.reloadOnResume = true;
        } else {
            if (CstcCollectFragment.clickedItem) CstcCollectFragment.reloadOnResume = true;
        }
    }

    private CollectionParams buildCollectParams() {
        CollectionParams collectParams = new CollectionParams();
        collectParams.setId(projectId);
        collectParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        collectParams.setPhoIdentify(DeviceUtil.getDeviceId(this));
        return collectParams;
    }

    /**
     * A null applyLayout means the views were never bound, so the screen closes instead of
     * updating. GONE removes the button and its space.
     */
    private void updateApplyVisibility() {
        if (applyLayout == null) {
            finish();
            return;
        }
        applyLayout.setVisibility(applyStatus ? View.GONE : View.VISIBLE);
    }

    /**
     * AGC projects need user type 2, others type 1; for example, a type 1 user on an AGC detail
     * cannot apply.
     */
    private boolean hasApplyPermission() {
        if (isAgc) {
            return BiddingMobileApplication.getUserInfo().getUserType() == 2;
        }
        return BiddingMobileApplication.getUserInfo().getUserType() == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity__detail;
    }

    /**
     * Order matters: initData supplies projectId, isAgc and loggedIn to everything after it, and
     * initViews must bind collectImg and applyLayout before updateCollectIcon and checkApplyState
     * use them.
     */
    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        initTitle();
        initViews();
        loadDetailPage();
        updateCollectIcon();
        checkApplyState(false);
    }

    @Override
    protected void onDataLoaded(String jsonStr) {
        ResultSingleInfo<Boolean> basicInfo = new SingleInfoParser().parse(jsonStr);
        if (basicInfo != null && basicInfo.getStatus()) {
            applyStatus = basicInfo.getProInfo();
            updateApplyVisibility();
        }
    }

    /**
     * The back button first walks the WebView's history and closes the screen only when there is
     * none left.
     */
    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        WebView webView = (WebView) findViewById(R.id.webview);
        if (webView.canGoBack()) {
            webView.goBack();
            initTitle();
        } else {
            finish();
        }
    }

    /**
     * The intent must carry extras, because getExtras() is used without a null check; missing
     * booleans read as false.
     */
    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        projectId = extras.getString("projectId");
        isExpired = extras.getBoolean("isExpired");
        applyStatus = extras.getBoolean("applyStatus");
        collectStatus = extras.getBoolean("collectStatus");
        isAgc = extras.getBoolean("isAgc");

        // Falls back to 1 when no font size has been saved.
        fontSize = (int) PreferenceUtil.get(this, "font_size", 1);
        loggedIn = BiddingMobileApplication.getUserInfo().getLoginStatus();
        // Records this project as read under kind 2 (AGC) or 1.
        new ReadItemDao().handleReadItem(projectId, isAgc ? 2 : 1);
        sendFragmentRefresh(isAgc ? 2 : 1, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.apply_lly:
                applyProject();
                break;
            case R.id.collect_lly:
                toggleCollect();
                break;
            case R.id.setting_lly:
                showSettingPopup();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settingPopWindow != null && settingPopWindow.isShowing()) {
            settingPopWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean nowLogin = BiddingMobileApplication.getUserInfo().getLoginStatus();
        // Only a change from logged-out to logged-in triggers this, so logging out while the
        // screen is open is not picked up here.
        if (nowLogin && loggedIn != nowLogin) {
            loggedIn = true;
            fetchCollectStatus();
            checkApplyState(true);
        }
        if (shouldFinish) {
            // The flag is cleared before finishing so that the next detail screen is not closed as
            // well.
            shouldFinish = false;
            finish();
        }
    }

    @Override
    protected void animateScreenshot() {
        // After a theme change, main refreshes go out for code 0 and for this project's kind.
        super.animateScreenshot();
        sendMainRefresh(0);
        sendMainRefresh(isAgc ? 2 : 1);
    }
}
