/*
 * Shows the app's version name with rows linking to feedback, privacy and agreement pages, and
 * asks a remote endpoint whether a newer build exists. onContentReady wires the views and then
 * sends the version request. If the reported version is higher than the installed version code,
 * the update row becomes clickable and opens a full-screen popup built from the stored display and
 * explanation strings. The popup's close and update rows, like the three link rows, go through the
 * single onClick switch, where the update row starts an APK download behind a blocking progress
 * dialog.
 */
package com.prinelio.biddingmobile.view;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.VersionUpdateInfo;
import com.prinelio.biddingmobile.constant.MobileClientTypeEnum;
import com.prinelio.biddingmobile.parser.VersionInfoParser;
import com.prinelio.biddingmobile.service.ApkDownloader;
import com.prinelio.common.app.AppInfoUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class AboutActivity extends BiddingBaseActivity {
    TextView versionCodeView;
    TextView versionUpdateView;
    //升级界面
    View updatePopupView;
    PopupWindow updatePopupWindow;
    TextView updateTitleView;
    TextView updateExplainView;
    /**
     * Filled by checkVersion's success callback and read later by showUpdatePopup, so both stay
     * null until a newer version has been reported.
     */
    String latestVersionShow;
    String latestVersionExplain;
    LinearLayout forceUpdateLayout;
    LinearLayout closeLayout;
    LinearLayout updateLayout;
    LinearLayout selectUpdateLayout;

    /**
     * Must run before checkVersion, because the asynchronous version callback writes to
     * versionUpdateView; the three rows registered here all land in onClick below.
     */
    private void setupLayout() {
        versionCodeView = (TextView) findViewById(R.id.txtVersionCode);
        versionCodeView.setText(AppInfoUtil.getVersionName(this) + "");

        versionUpdateView = (TextView) findViewById(R.id.txtVersionUpdate);

        findViewById(R.id.rl_suggest).setOnClickListener(this);
        findViewById(R.id.rl_policy).setOnClickListener(this);
        findViewById(R.id.rl_agreement).setOnClickListener(this);
    }

    private void checkVersion() {
        final HashMap<String, Object> parameters = new HashMap<>();
        // The only parameter sent is the client-type key of the Android enum constant.
        parameters.put("clientType", MobileClientTypeEnum.安卓.getKey());
        Command command = new Command("", parameters, 1);
        // A failed request reaches onFailure, which does nothing, so the update row keeps its
        // laid-out text and has no click handler.
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                VersionInfoParser versionInfoParser = new VersionInfoParser();
                ResultSingleInfo<VersionUpdateInfo> result = versionInfoParser.parse(json);

                // A missing result, a false status or an absent payload all end the callback
                // silently, leaving the update row inert.
                if (result == null || !result.getStatus() || result.getProInfo() == null) {//异常
                    return;
                }

                VersionUpdateInfo info = result.getProInfo();
                latestVersionShow = info.getShow();
                latestVersionExplain = info.getExplain();

                int currentVersionCode = AppInfoUtil.getVersionCode(AboutActivity.this);

                // The server's version string is parsed as a double and compared with the integer
                // version code: "12" against code 11 gives 12.0 > 11 and offers the update, while
                // "11" or "10" fall to the else branch; a string that is not a number makes
                // parseDouble throw.
                if (Double.parseDouble(info.getCurrent()) > currentVersionCode) {//要更新
                    versionUpdateView.setText("");
                    versionUpdateView.setTextColor(ContextCompat.getColor(AboutActivity.this, R.color.text_de412c));
                    // The update row gets a click handler only in this branch, so when no newer
                    // version exists tapping it does nothing.
                    findViewById(R.id.rl_update).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap inflates a new popup and overwrites the popup fields before
                            // showing it centred over the activity's content view.
                            showUpdatePopup();
                            updatePopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        }
                    });
                } else {//最新
                    versionUpdateView.setText("");
                }
            }

            @Override
            public void onFailure(String json) {
            }
        });
    }

    private void showUpdatePopup() {
        updatePopupView = getLayoutInflater().inflate(R.layout.update_version_popwindow, new LinearLayout(this), false);
        // Full-screen size; the popup is constructed focusable, but the next two calls turn focus
        // and outside touches off, leaving the close and update rows or onDestroy to dismiss it.
        updatePopupWindow = new PopupWindow(updatePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        updatePopupWindow.setFocusable(false);
        updatePopupWindow.setOutsideTouchable(false);

        updateTitleView = (TextView) updatePopupView.findViewById(R.id.txtTitle);
        updateTitleView.setText("发现新版本：" + latestVersionShow);

        // With an empty or null explanation, txtExplain keeps the text it has in the layout.
        if (!TextUtils.isEmpty(latestVersionExplain)) {
            updateExplainView = (TextView) updatePopupView.findViewById(R.id.txtExplain);
            updateExplainView.setText(latestVersionExplain);
        }

        TextView txtClose = (TextView) updatePopupView.findViewById(R.id.txtClose);
        txtClose.setText("");
        forceUpdateLayout = (LinearLayout) updatePopupView.findViewById(R.id.forceUpdateLly);
        selectUpdateLayout = (LinearLayout) updatePopupView.findViewById(R.id.selectUpdateLly);
        // The forced-update button group is shown and the optional one hidden, so this screen
        // always uses the forced variant's rows.
        forceUpdateLayout.setVisibility(View.VISIBLE);
        selectUpdateLayout.setVisibility(View.GONE);

        closeLayout = (LinearLayout) updatePopupView.findViewById(R.id.close_lly);
        // Both rows route to this activity's onClick, keyed by the ids close_lly and update_lly.
        closeLayout.setOnClickListener(this);
        updateLayout = (LinearLayout) updatePopupView.findViewById(R.id.update_lly);
        updateLayout.setOnClickListener(this);
    }

    private void dismissUpdatePopup() {
        // The popup exists only after the update row was tapped, so the null check covers every
        // earlier call, including the one from onDestroy.
        if (updatePopupWindow != null && updatePopupWindow.isShowing()) {
            updatePopupWindow.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);

        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");

        // Layout setup comes before the version check because the async callback writes to views
        // found there.
        setupLayout();
        checkVersion();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_suggest:
                ActivityNavigator.getInstance().openActivity(this, SugggestActivity.class);
                break;
            case R.id.rl_policy:
                ActivityNavigator.getInstance().openWebPage(this, "https://wap.tenderhub.example/MobileHelp/Privacy", "");
                break;
            case R.id.rl_agreement:
                ActivityNavigator.getInstance().openWebPage(this, "https://wap.tenderhub.example/MobileHelp/Argeement", "用户服务协议");
                break;
            case R.id.close_lly:
                dismissUpdatePopup();
                break;
            case R.id.update_lly:
                dismissUpdatePopup();
                // The download address and file name are fixed; the anonymous subclass overrides
                // only the step before the download starts.
                ApkDownloader downloader = new ApkDownloader(this, "https://wap.tenderhub.example/Download/BiddingMobile.apk", "BiddingMobile.apk", "") {
                    @Override
                    protected void onBeforeDownload() {
                        // Builds a dialog around an inflated progress bar and stores both in the
                        // downloader's inherited progressBar and dialog fields; neither the back
                        // key nor a touch outside can dismiss it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                        builder.setTitle("");

                        View progressBarView = LayoutInflater.from(AboutActivity.this).inflate(R.layout.update_progress, new LinearLayout(AboutActivity.this), false);
                        progressBar = (ProgressBar) progressBarView.findViewById(R.id.pb_update_progress);
                        builder.setView(progressBarView);

                        dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                };
                downloader.startDownload();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup still on screen so it is not left attached after the activity is
        // destroyed.
        dismissUpdatePopup();
    }
}
