/*
 * Base for the app's activities: fixes portrait orientation with no title bar, creates a request
 * handler with a params map, and keeps each instance in ActivityStack from onCreate to onDestroy.
 * Subclasses supply the layout id. They hook into onCreate through initData, which runs before
 * inflation, and through onContentReady and initView, which run after it. Shared helpers cover the
 * title bar, common request params, refresh broadcasts, salted Base64 encoding, a project status
 * request and WebView setup. Resume and pause are reported to the StatService analytics library.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Activity基类：标题栏、请求参数、公共参数、刷新广播、WebView设置等
 * onCreate顺序：主题 → 请求对象 → initData → 加载布局 → 入栈 → onContentReady
 */
public abstract class BiddingBaseActivity extends AppCompatActivity implements View.OnClickListener {

    // 账号密码加盐保存用的盐值
    private static final String SALT = "bxt@prinelio#";
    /**
     * A fixed charset for both encoding and decoding, so the result does not depend on the device
     * default.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected RestRequestHandler requestService;
    /**
     * Some helpers replace this with a fresh map; addCommonParams recreates it when it is null.
     */
    protected HashMap<String, Object> requestParams;

    // 标题栏
    protected TextView titleView;
    protected ImageButton leftButton;
    protected ImageButton rightButton;

    // 页面根布局
    protected View contentView;

    // 列表分页
    protected int currentPage = 1;
    protected long totalCount;// 数据总条数
    protected boolean refreshPending;
    protected boolean requestPending;
    protected MaterialRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    /**
     * Read after initData, so a subclass can choose its layout from data loaded there.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, and the theme must be applied
        // before super.onCreate for it to take effect on this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        requestService = new RestRequestHandler();
        requestParams = new HashMap<>();

        // Runs before the layout exists, so views cannot be looked up here.
        initData();

        contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(contentView);
        // The page is registered only after the content is set, so an inflation failure leaves it
        // out of the stack.
        ActivityStack.getInstance().addActivity(this);

        onContentReady(contentView);
    }

    /**
     * 数据初始化（读取Intent参数等），在加载布局之前调用
     */
    protected void initData() {
    }

    /**
     * 布局加载完成
     */
    protected void onContentReady(View view) {
        initView(view);
    }

    protected void initView(View view) {
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        // onCreate does not call this; a subclass must call it after the content is set. Missing
        // buttons or layouts are allowed and leave the fields null.
        leftButton = (ImageButton) findViewById(R.id.btnLeft);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        View leftLayout = findViewById(R.id.ll_left);
        if (leftLayout != null) {
            leftLayout.setOnClickListener(this);
        }
        rightButton = (ImageButton) findViewById(R.id.btnRight);
        // rightButton and titleView get no listener here and may be null.
        titleView = (TextView) findViewById(R.id.txtTitle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
            case R.id.ll_left:
                // The arrow button and its surrounding layout lead to the same handler.
                onLeftClick();
                break;
            default:
                break;
        }
    }

    /**
     * 标题栏返回，子类决定是否关闭页面
     */
    protected void onLeftClick() {
        // The default onBackClick does nothing, so the title-bar back button closes nothing unless
        // a subclass overrides one of these methods.
        onBackClick();
    }

    protected void onBackClick() {
    }

    /**
     * 添加公共请求参数
     */
    protected void addCommonParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // Overwrites any earlier credential or phoIdentify in the map, and assumes getUserInfo
        // returns an object.
        requestParams.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        requestParams.put("phoIdentify", DeviceUtil.getDeviceId(this));
    }

    /**
     * 通知工程建设(1)或招标代理(2)列表刷新
     *
     * @param isNeedRefresh true重新加载，false只刷新主题
     */
    protected void sendFragmentRefresh(int type, boolean isNeedRefresh) {
        Intent intent = new Intent();
        // Only type 2 selects the agc action; every other value, 1 included, selects cstc.
        intent.setAction(type == 2 ? "action.agcFragmentRefresh" : "action.cstcFragmentRefresh");
        intent.putExtra("isNeedRefresh", isNeedRefresh);
        sendBroadcast(intent);
    }

    /**
     * 通知主页面切换tab
     */
    protected void sendMainRefresh(int tab) {
        Intent intent = new Intent();
        intent.setAction("action.mainRefresh");
        intent.putExtra("currentTab", tab);
        sendBroadcast(intent);
    }

    /**
     * 明文转为加盐保存的形式：Base64(盐值+明文)
     */
    protected String encodeWithSalt(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps the encoded result on a single line; a null input returns null rather than
        // being encoded.
        return Base64.encodeToString((SALT + text).getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * 加盐保存的形式还原为明文；不是加盐形式时返回""
     */
    protected String decodeWithSalt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // This reverses encodeWithSalt, so decodeWithSalt(encodeWithSalt(x)) returns x for any
            // non-null x. Empty text, text that is not Base64, and text that decodes without the
            // salt prefix all give "".
            String plain = new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
            if (plain.startsWith(SALT)) {
                return plain.substring(SALT.length());
            }
        } catch (IllegalArgumentException e) {
            // 非Base64文本
        }
        return "";
    }

    /**
     * 是否招标代理（供应商）用户
     */
    protected boolean isSupplierUser() {
        // Only userType 2 counts as a supplier user.
        return BiddingMobileApplication.getUserInfo().getUserType() == 2;
    }

    /**
     * 是否接收推送消息
     */
    protected boolean getPushSetting() {
        // Defaults to true when the preference was never stored.
        return (Boolean) PreferenceUtil.get(this, "push_message", true);
    }

    /**
     * 查询项目是否已报名，结果交给onDataLoaded
     *
     * @param type 1工程建设，2招标代理
     */
    protected void loadProjectData(String projectId, int type) {
        // Replaces requestParams, so params set before this call are not sent. Failures are
        // ignored; on success onDataLoaded receives the raw JSON.
        requestParams = new HashMap<>();
        requestParams.put("projectId", projectId);
        addCommonParams();
        Command command = new Command("", requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                onDataLoaded(json);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    protected void onDataLoaded(String json) {
    }

    /**
     * 设置WebView：页面内跳转、返回键后退，url非空时加载
     */
    protected void setupWebView(final WebView webView, String url, boolean enableJs) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(enableJs);
        settings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoaded(view, url);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press goes back one page. With no history
                // left, the key falls through to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        // A null or empty url leaves the WebView blank; the caller can load a page later.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void onPageLoaded(WebView webView, String url) {
    }

    /**
     * 切换日夜间主题后的过渡动画（无）
     */
    protected void animateScreenshot() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs to the analytics library.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this page from ActivityStack, so finishAll no longer reaches a destroyed
        // activity.
        ActivityStack.getInstance().removeActivity(this);
    }
}
