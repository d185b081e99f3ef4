/*
 * Runs the startup screen: after a short delay it requests the app's runtime permissions, and only
 * the grant callback starts initLaunch. That sequence rolls the ad cache over to a new day,
 * converts saved accounts on a worker thread, shows a cached or bundled splash image, uploads
 * crash logs and fetches the next ad in the background, handles an incoming view link, and checks
 * the server version. The version result either opens an update popup or starts splashHandler,
 * whose ticks fill the skip ring and then open the main screen. The navigated flag, shared by the
 * link handler and gotoMain, keeps the page from navigating twice.
 */
package com.prinelio.biddingmobile.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.AdvertisementImageInfo;
import com.prinelio.biddingmobile.bean.AdvertisementInfo;
import com.prinelio.biddingmobile.bean.MailModel;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.bean.VersionUpdateInfo;
import com.prinelio.biddingmobile.bean.WapInfo;
import com.prinelio.biddingmobile.constant.MobileClientTypeEnum;
import com.prinelio.biddingmobile.customView.RoundProgressBar;
import com.prinelio.biddingmobile.dao.UserInfoDao;
import com.prinelio.biddingmobile.db.User;
import com.prinelio.biddingmobile.parser.AdvertisementParser;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.VersionInfoParser;
import com.prinelio.biddingmobile.service.ApkDownloader;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.BasicImageDownloader;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.PermissionUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.AppInfoUtil;
import com.prinelio.common.app.NetworkChecker;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 启动页面
 */
public class LauchActivity extends BiddingBaseActivity {
    PopupWindow updatePopupWindow;// 升级提示弹出框
    View updatePopupView;// 升级提示弹出框布局
    TextView permissionTextView;// 权限提示文本
    PopupWindow permissionPopupWindow;// 权限提示弹出框
    View permissionPopupView;// 权限提示弹出框布局

    ImageView splashView;
    /**
     * Created in initData and used in onContentReady to delay the permission request, so initData
     * must have run first.
     */
    Handler delayHandler;

    // 升级提示弹出窗控件
    TextView updateTitleView;
    TextView explainView;// 版本升级说明
    LinearLayout closeLayout;
    LinearLayout updateLayout;
    LinearLayout selectUpdateLayout;
    LinearLayout laterLayout;
    LinearLayout ignoreLayout;
    LinearLayout updateNowLayout;
    LinearLayout forceUpdateLayout;// 强制更新ll

    /**
     * Kept so onDestroy can recycle the ad image that splashView shows.
     */
    Bitmap advertiseBitmap;
    private UserInfoDao userInfoDao;
    private RoundProgressBar skipProgressBar;
    /**
     * Fallback splash images; callers pick an index with nextInt(3), which yields 0 to 2, so the
     * array must keep at least three entries.
     */
    int[] advertiseImages = {R.mipmap.advertise1, R.mipmap.advertise2, R.mipmap.advertise3};
    String versionShow;
    String versionExplain;
    /**
     * Preference key for the cached ad JSON; it is written only after that ad's image has been
     * saved to disk.
     */
    String advertiseKey = "advertiseTxt";
    /**
     * Preference key for the yyyy-MM-dd day on which the ad cache was last checked.
     */
    String cacheDateKey = "cacheDate";
    /**
     * Set once the page has opened another screen, either from a view link or from gotoMain; both
     * check it so the page does not navigate twice.
     */
    boolean navigated = false;
    // 跳过进度条
    private int progress = 0;
    /**
     * True while the user is away viewing a clicked ad; it makes gotoMain refuse, and onResume
     * clears it.
     */
    private boolean clickedAd = false; // 是否点击广告Screen

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lauch;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAppPermissions();
            }
        }, 300);
    }

    @Override
    protected void initData() {
        super.initData();
        delayHandler = new Handler();
    }

    /**
     * 初始化启动数据<br/>
     *     1.检测版本升级<br/>
     *     2.显示启动页广告<br/>
     *     3.上传崩溃日志<br/>
     *     4.获取广告数据<br/>
     */
    private void initLaunch() {
         /* 缓存广告日期 */
        checkCacheDate();

        // 转换已保存的用户账号数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because it reads and rewrites stored accounts; launch
                // does not wait for it.
                convertSavedUsers();
            }
        }).start();

        // 检测网络连接
        if (!NetworkChecker.isNetworkAvailable(this)) {
            // With no network the launch stops here, before the views below are looked up, so
            // nothing else in this method runs.
            gotoErrorPage();
            return;
        }

        // Looked up only here, so showSplashAd and splashHandler need initLaunch to have passed
        // the network check.
        splashView = (ImageView) findViewById(R.id.splash_view);
        skipProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        // Tapping the skip ring leaves at once, going through the same gotoMain guard as the
        // countdown.
        skipProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMain();
            }
        });

        /* 展示启动页广告 */
        showSplashAd();

        if (NetworkChecker.isNetworkAvailable(this)) {
            // The crash upload and ad fetch run off the UI thread; an ad fetched now is only shown
            // on a later launch, because showSplashAd has already read the cache.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    /* 上传错误日志 */
                    uploadPendingCrashLogs();
                    /* 获取启动页广告 */
                    fetchAdvertisement();
                }
            }).start();
        }

        /* 处理深度链接 */
        handleDeepLink();

        // 深度链接已跳转并关闭本页时不再检测升级
        if (!navigated) checkVersion();
    }

    /**
     * 上传崩溃日志邮件
     *
     * @param fileName 日志文件名
     */
    private void uploadCrashLog(final String fileName) {
        // Null for names that are not crash logs or for empty files; those files are left on disk.
        MailModel mailInfo = buildCrashMail(fileName);
        if (mailInfo == null) return;

        // The inherited requestParams field is replaced for each uploaded file.
        requestParams = new HashMap<String, Object>();
        requestParams.put("", new Gson().toJson(mailInfo));
        Command command = new Command("", requestParams, 2);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String jsonObject) {
                ResultBasicInfo resultInfo = new BasicInfoParser().parse(jsonObject);
                // The log file is deleted only when the server reports success, so a failed upload
                // is retried on the next launch.
                if (resultInfo != null && resultInfo.getStatus()) {
                    FileStorageUtils.deleteFile(FileStorageUtils.getLogDir() + File.separator + fileName);
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("tag", message);
            }
        });
    }

    /**
     * 生成邮件信息
     */
    private MailModel buildCrashMail(String fileName) {
        /* 如果文件格式不支持，直接返回 */
        if (TextUtils.isEmpty(fileName) || !fileName.startsWith("crash") || !fileName.endsWith(".log")) {
            // For example, "crash_1.log" passes, while "app.log" or "crash_1.txt" returns null.
            return null;
        }

        MailModel mailInfo = new MailModel();
        mailInfo.setTitle("Android比选通日志信息");

        // 读取文件信息
        String txtContent = FileStorageUtils.readFileToString(FileStorageUtils.getLogDir() + File.separator + fileName);
        // An unreadable or empty log yields null, so no mail is sent for it.
        if (TextUtils.isEmpty(txtContent)) {
            return null;
        }

        mailInfo.setContent(txtContent);
        return mailInfo;
    }

    /**
     * Keeps at most one day of ad cache: when the stored day differs from today's yyyy-MM-dd text,
     * the cached ad JSON and image folder are cleared; on first run the stored day is empty, so
     * nothing is cleared.
     */
    private void checkCacheDate() {
        String lastCacheDate = (String) PreferenceUtil.get(LauchActivity.this, cacheDateKey, "");
        String currentCacheDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        if (!TextUtils.isEmpty(lastCacheDate) && !lastCacheDate.equals(currentCacheDate)) {
            // 清除上次广告文本
            PreferenceUtil.put(LauchActivity.this, advertiseKey, "");
            // 清除广告图片
            FileStorageUtils.deleteDirSafely(FileStorageUtils.getAdvertisementDir());
        }

        // Always records today, so the cache is cleared at most once per day.
        PreferenceUtil.put(LauchActivity.this, cacheDateKey, currentCacheDate);
    }

    /**
     * 获取广告图路径
     */
    private String getAdvertiseImagePath(String imageUrl) {
        // Hashing the URL gives one fixed file per image URL: a 32-character hex name plus
        // ".JPEG", shared by downloadAdvertiseImage and showSplashAd.
        String imageName = StringUtils.md5Hex(imageUrl);
        String dirPath = FileStorageUtils.getAdvertisementDir();
        // Empty when there is no ad folder; downloadAdvertiseImage treats an empty path as a
        // reason to skip.
        if (TextUtils.isEmpty(dirPath)) return "";

        return dirPath + File.separator + imageName + ".JPEG";
    }

    /* 跳转错误页面 */
    private void gotoErrorPage() {
        // Finishing right after opening the error screen keeps the splash from staying underneath
        // it.
        ActivityNavigator.getInstance().openActivity(LauchActivity.this, ErrorActivity.class);
        finish();
    }

    /**
     * 展示启动页广告<br/>
     */
    private void showSplashAd() {
        /* 读取缓存的广告文本 */
        final String advertiseText = (String) PreferenceUtil.get(LauchActivity.this, advertiseKey, "");
        // Read before any branch, because each failure branch deletes this folder.
        final String advertisementDir = FileStorageUtils.getAdvertisementDir();

        // An empty cache means no ad was fully downloaded, so the bundled images are used instead.
        if (!TextUtils.isEmpty(advertiseText)) {
            try {
                AdvertisementInfo advertisementInfo = new AdvertisementParser().parse(advertiseText);
                // Only a parsed ad with at least one image is shown; otherwise the cache is
                // treated as stale.
                if (advertisementInfo != null && advertisementInfo.getImage().size() > 0) {
                    for (AdvertisementImageInfo imageInfo : advertisementInfo.getImage()) {
                        // Loads the image downloadAdvertiseImage saved under the hashed path of
                        // the same URL.
                        advertiseBitmap = FileStorageUtils.loadBitmap(getAdvertiseImagePath(imageInfo.getImageURL()));
                        if (advertiseBitmap != null) {
                            splashView.setImageBitmap(advertiseBitmap);
                            // A click opens the ad's link through ACTION_VIEW and sets clickedAd,
                            // which blocks gotoMain until onResume restarts the countdown.
                            splashView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clickedAd = true;
                                    Uri uri = Uri.parse(imageInfo.getURL());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                        }
                        /* 只处理第一张图片 */
                        break;
                    }
                } else {   // 不需要展示广告
                    // The cached JSON lists no images, so the text and image folder are dropped
                    // and a random bundled image is shown.
                    PreferenceUtil.put(LauchActivity.this, advertiseKey, "");
                    FileStorageUtils.deleteDirSafely(advertisementDir);
                    splashView.setImageResource(advertiseImages[new java.util.Random().nextInt(3)]);
                }
            } catch (Exception e) {
                // Cached text that cannot be parsed is cleared with its images, so the same bad
                // cache is not read again.
                Log.e("tag", e.getMessage());
                // 清除错缓存
                PreferenceUtil.put(LauchActivity.this, advertiseKey, "");
                FileStorageUtils.deleteDirSafely(advertisementDir);
                // 设置默认广告
                splashView.setImageResource(advertiseImages[new java.util.Random().nextInt(3)]);
            }
        } else {
            /* 删除失效广告文件 */
            FileStorageUtils.deleteDirSafely(advertisementDir);
            // nextInt(3) picks index 0, 1 or 2 of advertiseImages.
            splashView.setImageResource(advertiseImages[new java.util.Random().nextInt(3)]);
        }
    }

    /**
     * 上传未上传的崩溃日志
     */
    private void uploadPendingCrashLogs() {
        // The loop assumes this list is never null.
        List<String> fileNames = FileStorageUtils.listFileNames(FileStorageUtils.getLogDir());
        if (fileNames.isEmpty()) return;

        // Each upload is sent on its own, and each file is deleted only when its own request
        // succeeds.
        for (String fileName : fileNames) {
            uploadCrashLog(fileName);
        }
    }

    /**
     * 处理深度链接
     */
    private void handleDeepLink() {
        // Integer.parseInt below throws when the type parameter is missing or not a number; the
        // catch logs it, and the page then goes on with the version check.
        try {
            // 深度链接跳转
            Intent navigationIntent = getIntent();
            // Only ACTION_VIEW intents that carry data are treated as links.
            if (navigationIntent == null ||
                    !Intent.ACTION_VIEW.equals(navigationIntent.getAction())) return;

            Uri uri = navigationIntent.getData();
            if (uri == null) return;
            // 获取项目编号
            String uuid = uri.getQueryParameter("");
            // 获取业务类型
            String typeTxt = uri.getQueryParameter("type");
            // Only project types 1 and 4 are accepted below.
            int projectType = Integer.parseInt(typeTxt);
            // 检测业务类型有效性
            if (TextUtils.isEmpty(uuid) ||
                    (projectType != 1 && projectType != 4)) return;

            // 获取用户信息
            UserInfo userInfo = BiddingMobileApplication.getUserInfo();
            // A logged-out user has the project saved in WapInfo and is sent to the main screen
            // with tab index 3.
            if (!userInfo.getLoginStatus()) {
                // 未登录：保存待打开的项目信息
                WapInfo wapInfo = new WapInfo();
                wapInfo.setSwitch(true);
                wapInfo.setProjectId(uuid);
                wapInfo.setProjectType(projectType);
                BiddingMobileApplication.setWapInfo(wapInfo);

                // Setting navigated stops initLaunch from running checkVersion, and also blocks
                // gotoMain.
                navigated = true;
                ActivityNavigator.getInstance().openMain(this, 3);
                finish();
                return;
            }

            // User type 1 accepts only project type 1, and user type 2 accepts only type 4; a
            // mismatch shows a warning and stays on the page, so the version check still runs;
            // other user types do nothing.
            if (userInfo.getUserType() == 1) {
                // 报名详情
                if (projectType != 1) {
                    ToastUtil.showShort(this, getString(R.string.apply_agc_warn));
                } else {
                    navigated = true;
                    ActivityNavigator.getInstance().startApply(this, uuid, false, 1);
                    finish();
                }
            } else if (userInfo.getUserType() == 2) {
                // 报名详情
                if (projectType == 4) {
                    navigated = true;
                    ActivityNavigator.getInstance().startApply(this, uuid, true, 2);
                    finish();
                } else {
                    ToastUtil.showShort(this, getString(R.string.apply_cstc_warn));
                }
            }
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
        }
    }

    /**
     * 检测APP版本以及是否需要升级
     */
    private void checkVersion() {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("clientType", MobileClientTypeEnum.安卓.getKey());

        // The third Command argument is 1 here and 2 for the crash upload; its meaning is defined
        // by Command.
        Command command = new Command("", mapParams, 1);
        new RestRequestHandler().execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String jsonObject) {
                VersionInfoParser requestParser = new VersionInfoParser();
                // Anything other than a successful result with version info only shows a toast,
                // and the countdown is not started.
                final ResultSingleInfo<VersionUpdateInfo> versionResult = requestParser.parse(jsonObject);
                if (versionResult != null && versionResult.getStatus()
                        && versionResult.getProInfo() != null) {
                    VersionUpdateInfo versionInfo = versionResult.getProInfo();
                    versionShow = versionInfo.getShow();
                    versionExplain = versionInfo.getExplain();
                    // The installed versionCode is compared with the server's min and current
                    // values, which arrive as text and are parsed as doubles.
                    int versionCode = AppInfoUtil.getVersionCode(LauchActivity.this);

                    // For example, with min 12 and versionCode 10 the forced dialog opens; with
                    // min 9, current 11 and versionCode 10 the optional dialog opens, unless
                    // versionShow equals the version the user chose to ignore.
                    if (Double.parseDouble(versionInfo.getMin()) > versionCode) { // 强制升级
                        showUpdatePopup(1);
                        updatePopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    } else if (Double.parseDouble(versionInfo.getCurrent()) > versionCode) { // 建议升级
                        // Written by the ignore button in onClick.
                        String ignoredVersion = (String) PreferenceUtil.get(LauchActivity.this, "service_version", "");
                        if (TextUtils.isEmpty(ignoredVersion) || !ignoredVersion.equals(versionShow)) {
                            showUpdatePopup(2);
                            updatePopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        } else { // 不需要升级
                            // Same as no update: the first message starts the countdown to the
                            // main screen.
                            splashHandler.sendEmptyMessage(0);
                        }
                    } else {// 不需要升级
                        splashHandler.sendEmptyMessage(0);
                    }
                } else {
                    ToastUtil.showToast(LauchActivity.this, "", 0);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed version request sends the user to the error page, which ends this
                // activity.
                gotoErrorPage();
            }
        });
    }

    /**
     * 展示版本升级弹窗
     *
     * @param dialogType 1为强制升级，其它为可选升级
     */
    private void showUpdatePopup(final int dialogType) {
        // Builds a new window on each call, and the caller shows it; the title and explanation
        // come from versionShow and versionExplain, which must be set first.
        updatePopupView = getLayoutInflater().inflate(R.layout.update_version_popwindow, new LinearLayout(this), false);
        // Full screen, so the splash underneath cannot be touched while the dialog is open.
        updatePopupWindow = new PopupWindow(updatePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        updatePopupWindow.setFocusable(false);
        updatePopupWindow.setOutsideTouchable(false);

        updateTitleView = (TextView) updatePopupView.findViewById(R.id.txtTitle);
        updateTitleView.setText("发现新版本：" + versionShow);

        if (!TextUtils.isEmpty(versionExplain)) {
            explainView = (TextView) updatePopupView.findViewById(R.id.txtExplain);
            explainView.setText(versionExplain);
        }

        forceUpdateLayout = (LinearLayout) updatePopupView.findViewById(R.id.forceUpdateLly);
        selectUpdateLayout = (LinearLayout) updatePopupView.findViewById(R.id.selectUpdateLly);

        // Type 1 offers only close, which quits the app, and update; any other type offers later,
        // ignore and update now; all of these buttons are handled in this activity's onClick.
        if (dialogType == 1) {
            forceUpdateLayout.setVisibility(View.VISIBLE);
            selectUpdateLayout.setVisibility(View.GONE);
            closeLayout = (LinearLayout) updatePopupView.findViewById(R.id.close_lly);
            closeLayout.setOnClickListener(this);
            updateLayout = (LinearLayout) updatePopupView.findViewById(R.id.update_lly);
            updateLayout.setOnClickListener(this);
        } else {
            forceUpdateLayout.setVisibility(View.GONE);
            selectUpdateLayout.setVisibility(View.VISIBLE);
            laterLayout = (LinearLayout) updatePopupView.findViewById(R.id.later_lly);
            laterLayout.setOnClickListener(this);
            ignoreLayout = (LinearLayout) updatePopupView.findViewById(R.id.ignore_lly);
            ignoreLayout.setOnClickListener(this);
            updateNowLayout = (LinearLayout) updatePopupView.findViewById(R.id.udpate_now_lly);
            updateNowLayout.setOnClickListener(this);
        }
    }

    /**
     * 关闭所有弹出窗
     */
    private void dismissPopups() {
        // Called both from button handlers and from onDestroy, so each window is checked before it
        // is dismissed.
        if (updatePopupWindow != null && updatePopupWindow.isShowing()) {
            updatePopupWindow.dismiss();
        }

        if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
            permissionPopupWindow.dismiss();
        }
    }

    /**
     * 下载广告图
     */
    private void downloadAdvertiseImage(String imageUrl, final String advertisementTxt) {
        // 获取广告图路径
        final String path = getAdvertiseImagePath(imageUrl);
        // No ad folder means no path, so nothing is downloaded.
        if (TextUtils.isEmpty(path)) return;

        File file = new File(path);
        // An image that is already on disk is not downloaded again, and its ad text is not saved
        // again.
        if (!file.exists()) {
            // 下载广告图片，成功后保存广告文本
            BasicImageDownloader downloader = new BasicImageDownloader(new BasicImageDownloader.ImageDownloadListener() {
                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The JSON is saved only after the image is written, so cached text points to
                    // an image that was downloaded.
                    FileStorageUtils.saveBitmap(path, bitmap);
                    PreferenceUtil.put(LauchActivity.this, advertiseKey, advertisementTxt);
                }

                @Override
                public void onError(BasicImageDownloader.ImageError error) {

                }
            });

            downloader.download(imageUrl + "", false);
        }
    }

    /**
     * 获取广告Json文本
     */
    private void fetchAdvertisement() {
        // The ad request sends no parameters.
        Command command = new Command("", null, 1);
        new RestRequestHandler().execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String jsonObject) {
                AdvertisementInfo advertisementInfo = new AdvertisementParser().parse(jsonObject);
                if (advertisementInfo != null && advertisementInfo.getImage().size() > 0) {
                    for (AdvertisementImageInfo imageInfo : advertisementInfo.getImage()) {
                        // The whole response JSON becomes the cache text, and only the first image
                        // is downloaded.
                        downloadAdvertiseImage(imageInfo.getImageURL(), jsonObject);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("tag", message);
            }
        });
    }

    /**
     * Each message adds 20 and schedules the next one a second later; starting from 0, progress
     * reaches 100 on the fifth tick and the sixth opens the main screen, about five seconds after
     * the first message.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Checks for exactly 100, so steps of 20 from 0 must land on it.
            if (progress == 100) {
                gotoMain();
                return;
            }
            progress += 20;
            skipProgressBar.setProgress(progress);
            splashHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * 确定前往主页面
     */
    private void gotoMain() {
        // Refuses while a screen has already been opened or while an ad is being viewed, so the
        // skip tap and the countdown cannot both navigate.
        if (navigated || clickedAd) return;

        navigated = true;
        clickedAd = false;

        // The starting tab comes from the "launch_tab" preference and defaults to 0.
        int launchTab = (int) PreferenceUtil.get(this, "launch_tab", 0);
        ActivityNavigator.getInstance().openMain(LauchActivity.this, launchTab);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the ad image that splashView was showing.
        if (advertiseBitmap != null) {
            advertiseBitmap.recycle();
        }

        // Closes any popup still showing, so no window outlives the activity.
        dismissPopups();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the splash cannot be left before the launch flow decides where to
        // go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first permission with its first result is
        // checked.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            checkPermission(permissions[0], grantResults[0]);
        }
    }

    /**
     * 监测权限授权
     */
    private void checkPermission(final String permissions, final int grantResult) {
        // Acts only when the reported permission is one of PermissionUtil.requiredPermissions.
        for (String permission : PermissionUtil.requiredPermissions) {
            if (permissions.equals(permission)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // On a grant the whole request runs again with initLaunch as its callback, so
                    // launch starts only when that callback fires.
                    PermissionUtil.requestPermissionsWithCallback(this, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            initLaunch();
                        }
                    });
                } else {    // 缺少权限
                    // A denial shows the prompt that sends the user to system settings or quits.
                    showPermissionPopup(permissions);
                }
            }
        }
    }

    /**
     * 获取系统权限
     */
    private void requestAppPermissions() {
        // The callback is the only path into initLaunch from startup.
        PermissionUtil.requestPermissionsWithCallback(this, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                initLaunch();
            }
        });
    }

    /**
     * 权限描述
     */
    private String permissionDesc(String permission) {
        // Gives the permission name shown inside the quotes of the permission prompt; names not
        // listed fall to the default branch.
        switch (permission) {
            case Manifest.permission.INTERNET:
                return "";
            case Manifest.permission.ACCESS_NETWORK_STATE:
                return "";
            case Manifest.permission.ACCESS_WIFI_STATE:
                return "";
            case Manifest.permission.READ_PHONE_STATE:
                return "";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "";
            case Manifest.permission.CAMERA:
                return "";
            case Manifest.permission.CALL_PHONE:
                return "";
            default:
                return "";
        }
    }

    /**
     * 转换已保存的用户账号数据（只执行一次）
     */
    private void convertSavedUsers() {
        // The done flag is stored before the rows are converted, so the conversion runs at most
        // once, even if it stops partway.
        boolean hasConvertData = (Boolean) PreferenceUtil.get(this, "hasConvertData", false);
        if (hasConvertData) return;
        PreferenceUtil.put(this, "hasConvertData", true);

        userInfoDao = new UserInfoDao();
        List<User> users = userInfoDao.queryUserInfo();
        if (!users.isEmpty()) {
            for (User user : users) {
                // A row whose user name decodeWithSalt turns into empty text is taken as not yet
                // encoded, and its name and password are encoded; rows that already decode are
                // left as they are.
                if (user != null && TextUtils.isEmpty(decodeWithSalt(user.getUserName()))) {
                    user.setUserName(encodeWithSalt(user.getUserName()));
                    user.setPassword(encodeWithSalt(user.getPassword()));

                    userInfoDao.updateUser(user);
                }
            }
        }
    }

    // 权限提示弹窗
    public void showPermissionPopup(String permission) {
        // A new popup is built on each denial and stored in permissionPopupWindow for
        // dismissPopups.
        permissionPopupView = getLayoutInflater().inflate(R.layout.permissions_popwindow, new LinearLayout(this), false);
        permissionPopupWindow = new PopupWindow(permissionPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        permissionTextView = (TextView) permissionPopupView.findViewById(R.id.txt_content);
        permissionTextView.setText(
                "在您使用比选通APP 服务前，请开启访问\"" + permissionDesc(permission) + "\"权限，以正常使用APP功能");

        permissionPopupView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's system settings page, then finishes the splash, so the launch
                // does not go on behind settings.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 2);

                finish();
                if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                    permissionPopupWindow.dismiss();
                }
            }
        });

        permissionPopupView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining quits the app by finishing every activity in ActivityStack.
                ActivityStack.getInstance().finishAll();
            }
        });

        permissionPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The forced and optional update buttons both start the same APK download.
            case R.id.udpate_now_lly:
            case R.id.update_lly: {  // 下载更新
                dismissPopups();
                // 下载APK更新的地址
                ApkDownloader downloader = new ApkDownloader(LauchActivity.this, "https://wap.bidding.example/Download/BiddingMobile.apk",
                        "BiddingMobile.apk", "") {
                    // Before the download starts, shows a dialog with a progress bar that cannot
                    // be cancelled, and assigns the downloader's progressBar and dialog fields for
                    // it.
                    @Override
                    protected void onBeforeDownload() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LauchActivity.this);
                        builder.setTitle("");
                        View pbUpdateView = LayoutInflater.from(LauchActivity.this).inflate(R.layout.update_progress, new LinearLayout(LauchActivity.this), false);
                        progressBar = (ProgressBar) pbUpdateView.findViewById(R.id.pb_update_progress);
                        builder.setView(pbUpdateView);
                        dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                };
                downloader.startDownload();
            }
            break;
            // Ignore saves versionShow so the optional dialog is skipped for this version, then
            // falls through into later.
            case R.id.ignore_lly:
                PreferenceUtil.put(LauchActivity.this, "service_version", versionShow);
            case R.id.later_lly: {// 不升级
                dismissPopups();
                // Later and ignore both close the dialog and start the countdown to the main
                // screen.
                splashHandler.sendEmptyMessage(0);
            }
            break;
            // Close is the forced dialog's only way out besides updating, so it quits the app.
            case R.id.close_lly: {// 退出应用
                dismissPopups();
                ActivityStack.getInstance().finishAll();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the ad's link: the countdown restarts from 0, now that gotoMain no longer
        // refuses.
        if (clickedAd){
            progress = 0;
            clickedAd = false;
            splashHandler.sendEmptyMessage(0);
        }
    }
}
