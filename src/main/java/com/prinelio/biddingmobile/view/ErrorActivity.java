/*
 * Error screen whose retry button, when the network is available, asks the server for the Android
 * version info and then either shows an update popup or goes on to the main screen. checkUpdate
 * parses the reply, stores versionName and explain, and compares its min and current numbers with
 * the installed version code. showUpdatePopup must run after those fields are set, because it
 * writes them into a forced-mode (type 1) or optional-mode popup. All popup buttons send clicks to
 * this activity's onClick, which closes the app, enters the main screen, records an ignored
 * version or starts the APK download. The back key is swallowed, so the screen is only left
 * through these paths.
 */
package com.prinelio.biddingmobile.view;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.VersionUpdateInfo;
import com.prinelio.biddingmobile.constant.MobileClientTypeEnum;
import com.prinelio.biddingmobile.parser.VersionInfoParser;
import com.prinelio.biddingmobile.service.ApkDownloader;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.AppInfoUtil;
import com.prinelio.common.app.NetworkChecker;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class ErrorActivity extends BiddingBaseActivity {

    /**
     * 版本更新框
     */
    PopupWindow popupWindow;
    /*
    标题
     */
    TextView titleText;
    /*
    说明
    */
    TextView explainText;
    /**
     * 版本更新框的view
     */
    View popupView;
    /**
     * 强制更新布局
     */
    LinearLayout forceUpdateLayout;
    /**
     * 关闭应用按钮
     */
    LinearLayout closeLayout;
    /**
     * 强制更新按钮
     */
    LinearLayout updateLayout;
    /**
     * 选择性更新布局
     */
    LinearLayout selectUpdateLayout;
    /**
     * 稍后更新按钮
     */
    LinearLayout laterLayout;
    /**
     * 忽略此版本按钮
     */
    LinearLayout ignoreLayout;
    /**
     * 立即更新按钮
     */
    LinearLayout updateNowLayout;
    /**
     * Display version from the last successful reply; it is shown in the popup title and saved as
     * the ignored version.
     */
    String versionName;
    /**
     * Release notes from the same reply; the popup's explain view is filled only when this is
     * non-empty.
     */
    String explain;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);
        // Retry does nothing at all without a network, so there is no message and no request.
        findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkChecker.isNetworkAvailable(ErrorActivity.this)) {
                    checkUpdate();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing so it does not outlive the activity window.
        dismissUpdatePopup();
    }

    /**
     * 显示版本更新框
     *
     * @param dialogType 1为强制更新，其他为选择性更新
     */
    private void showUpdatePopup(int dialogType) {
        LinearLayout viewGroup = new LinearLayout(this);
        // The throwaway LinearLayout only supplies a parent for resolving the root's layout
        // params; attachToRoot false keeps the view detached so the PopupWindow can own it.
        popupView = getLayoutInflater().inflate(R.layout.update_version_popwindow, viewGroup, false);
        // Full-screen popup; focusable is turned back off and outside touches are ignored, so only
        // its own buttons close it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        titleText = (TextView) popupView.findViewById(R.id.txtTitle);
        titleText.setText("发现新版本：" + versionName);
        if (!TextUtils.isEmpty(explain)) {
            explainText = (TextView) popupView.findViewById(R.id.txtExplain);
            explainText.setText(explain);
        }

        // Type 1 shows only close and update; any other value shows later, ignore and update-now,
        // each wired to this activity's onClick.
        if (dialogType == 1) {
            forceUpdateLayout = (LinearLayout) popupView.findViewById(R.id.forceUpdateLly);
            forceUpdateLayout.setVisibility(View.VISIBLE);
            selectUpdateLayout = (LinearLayout) popupView.findViewById(R.id.selectUpdateLly);
            selectUpdateLayout.setVisibility(View.GONE);

            closeLayout = (LinearLayout) popupView.findViewById(R.id.close_lly);
            closeLayout.setOnClickListener(this);
            updateLayout = (LinearLayout) popupView.findViewById(R.id.update_lly);
            updateLayout.setOnClickListener(this);
        } else {
            forceUpdateLayout = (LinearLayout) popupView.findViewById(R.id.forceUpdateLly);
            forceUpdateLayout.setVisibility(View.GONE);
            selectUpdateLayout = (LinearLayout) popupView.findViewById(R.id.selectUpdateLly);
            selectUpdateLayout.setVisibility(View.VISIBLE);

            laterLayout = (LinearLayout) popupView.findViewById(R.id.later_lly);
            laterLayout.setOnClickListener(this);
            ignoreLayout = (LinearLayout) popupView.findViewById(R.id.ignore_lly);
            ignoreLayout.setOnClickListener(this);
            updateNowLayout = (LinearLayout) popupView.findViewById(R.id.udpate_now_lly);
            updateNowLayout.setOnClickListener(this);
        }
    }

    /**
     * 检查app是否有版本更新
     */
    private void checkUpdate() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientType", MobileClientTypeEnum.安卓.getKey());
        Command command = new Command("", params, 1);
        new RestRequestHandler().execute(command, null, new ResultListener() {

            @Override
            public void onSuccess(String content) {
                //解析json串
                VersionInfoParser versionInfoParser = new VersionInfoParser();
                ResultSingleInfo<VersionUpdateInfo> info = versionInfoParser.parse(content);
                // A null parse result, a false status or a missing payload shows a toast and
                // leaves the user on this screen.
                if (info != null && info.getStatus() && info.getProInfo() != null) {
                    //获取版本信息
                    VersionUpdateInfo vInfo = info.getProInfo();
                    versionName = vInfo.getShow();
                    explain = vInfo.getExplain();
                    int versionCode = AppInfoUtil.getVersionCode(ErrorActivity.this);
                    // min and current are parsed as doubles and compared with the integer version
                    // code; a non-numeric string makes parseDouble throw inside this callback.
                    double min = Double.parseDouble(vInfo.getMin());
                    //最小版本大于当前版本时强制更新
                    if (min > versionCode) {
                        showUpdatePopup(1);
                        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    } else if (Double.parseDouble(vInfo.getCurrent()) > versionCode) {
                        //有更新版本
                        //判断是否已忽略该版本
                        String version = (String) PreferenceUtil.get(ErrorActivity.this, "service_version", "");
                        // The ignore check matches on the display name, not the numeric code,
                        // against what the ignore button saved; the forced branch above is tested
                        // first, so ignoring never skips a forced update.
                        if (!TextUtils.isEmpty(version) && version.equals(versionName)) {
                            //已忽略该版本
                            enterMain();
                        } else {
                            //未忽略，显示选择性更新框
                            showUpdatePopup(2);
                            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        }
                    } else {
                        //没有更新直接进入应用
                        enterMain();
                    }
                } else {
                    ToastUtil.showToast(ErrorActivity.this, "", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }


    /**
     * 关闭版本更新框
     */
    private void dismissUpdatePopup() {
        // Calling this before any popup exists, or after dismissal, does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 进入app
     */
    private void enterMain() {
        // The saved launch tab (0 when none is saved) picks the main screen's first tab; finish
        // removes this screen so back cannot return to it.
        int launchTab = (int) PreferenceUtil.get(this, "launch_tab", 0);
        ActivityNavigator.getInstance().openMain(this, launchTab);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.close_lly://不更新，关闭应用程序
                dismissUpdatePopup();
                // Closing from the forced popup finishes every activity tracked by ActivityStack.
                ActivityStack.getInstance().finishAll();
                break;
            case R.id.later_lly://稍后更新
                dismissUpdatePopup();
                enterMain();
                break;
            case R.id.ignore_lly://忽略此版本
                // Saving versionName here makes the check at the ignore test skip the optional
                // popup for this same version next time.
                PreferenceUtil.put(this, "service_version", versionName);
                dismissUpdatePopup();
                enterMain();
                break;
            case R.id.update_lly: //立即更新此版本
            // Both the forced and the optional update buttons take the same download path.
            case R.id.udpate_now_lly:
                dismissUpdatePopup();
                //立即更新此版本
                new ApkDownloader(this, "https://mobile.tender.example/Download/BiddingMobile.apk", "BiddingMobile.apk", "") {
                    @Override
                    protected void onBeforeDownload() {
                        AlertDialog.Builder alert = new AlertDialog.Builder(ErrorActivity.this);
                        alert.setTitle("");
                        View progressView = LayoutInflater.from(ErrorActivity.this).inflate(R.layout.update_progress, new LinearLayout(ErrorActivity.this), false);
                        progressBar = (ProgressBar) progressView.findViewById(R.id.pb_update_progress);
                        alert.setView(progressView);
                        dialog = alert.create();
                        // The progress dialog cannot be cancelled by back or an outside touch, so
                        // it stays while the download runs.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }.startDownload();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; other keys return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
