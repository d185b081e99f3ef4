/*
 * Shows one system message's HTML body in a WebView, fetching it from the server the first time
 * and reading it from a per-message cache file after that. onContentReady runs initData first,
 * which builds the cache path from the intent's messageId. It then runs loadContent, which either
 * reads that file or calls requestDetail. On a successful response the body's image paths are made
 * absolute, the body is appended to the cache file and, only if that write succeeds, it is shown.
 * showContent wraps the body in a day or night HTML template chosen from the current theme.
 */
package com.prinelio.biddingmobile.view;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.SystemMessageInfo;
import com.prinelio.biddingmobile.parser.SystemMessageParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.io.File;

/**
 * 系统消息明细界面
 */
public class SystemMessageDetailActivity extends BiddingBaseActivity {

    /**
     * Assigned in loadContent; showContent dereferences it, so content can only be shown after
     * loadContent has run.
     */
    WebView webView;
    String messageId = "";
    /**
     * Cache file for this message, built in initData from the system message directory, messageId
     * and the .html extension.
     */
    String cachePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message_detail;
    }

    @Override
    protected void onContentReady(View v) {
        super.onContentReady(v);

        // initData must come before loadContent, because loadContent reads cachePath and
        // requestDetail sends messageId.
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        initTitle();
        loadContent();
    }

    private void initTitle() {
        titleView.setText("");
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void showContent(String content) {
        // A null body is ignored and leaves the WebView unchanged.
        if (content == null) {
            return;
        }

        String html = "";
        // Sun mode gets the day template; any other mode gets the night template.
        if(ThemeUtil.isSunMode(this)) {
            html = getString(R.string.system_message_detail_template);
        } else {
            html = getString(R.string.system_message_detail_night_template);
        }
        // replace substitutes every occurrence: $content$ becomes the message HTML and $width$
        // becomes the width string resource.
        html = html.replace("$content$", content);
        String width = getString(R.string.system_message_detail_width);
        html = html.replace("$width$", width);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // With a null base URL the page has no server origin for relative paths, so requestDetail
        // makes image sources absolute before caching.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void loadContent() {
        webView = (WebView) findViewById(R.id.webview);
        this.setupWebView(webView, "", true);
        // Removes any key listener from the WebView, so no key events are routed to one.
        webView.setOnKeyListener(null);

        // On a cache hit, a file written by an earlier requestDetail is shown with no network
        // call.
        if (FileStorageUtils.isFileExists(cachePath)) {
            showContent(FileStorageUtils.readFileToString(cachePath));
        } else {
            requestDetail();
        }
    }

    private void requestDetail() {
        // Common parameters go in first, then messageId is added to the same shared requestParams
        // map.
        addCommonParams();
        requestParams.put("messageId", messageId);
        Command cmd = new Command("", requestParams, 1);

        requestService.execute(cmd, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                SystemMessageParser parser = new SystemMessageParser();
                ResultSingleInfo<SystemMessageInfo> result = parser.parse(json);
                if (result != null) {
                    if (result.getStatus()) {
                        String content = result.getProInfo().getContent();

                        // Empty content is neither cached nor shown, so the next time the screen
                        // opens it requests the message again.
                        if (!TextUtils.isEmpty(content)) {
                            // Rewrites image src attributes that start with /Files/images/ to an
                            // absolute address on the web host, so images also load when the page
                            // comes from the cached file.
                            content = content.replaceAll("src=\"/Files/images/", "src=\"https://wap.tender.example/Files/images/");

                            // appendLine adds to the cache file, and the content is shown only
                            // when that write reports success.
                            if (FileStorageUtils.appendLine(cachePath, content)) {
                                showContent(content);
                            }
                        }
                    } else {
                        // When the server reports failure, its message is shown as a toast and
                        // nothing is cached.
                        ToastUtil.showShort(SystemMessageDetailActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    @Override
    protected void initData() {
        // The messageId extra must be present, since getExtras() is dereferenced directly.
        messageId = getIntent().getExtras().getString("messageId");
        requestService = new RestRequestHandler();
        String dir = FileStorageUtils.getSystemMessageDir();
        // For example, messageId 42 gives the system message directory, a separator, then 42.html.
        cachePath = dir + File.separator + messageId + ".html";
        // Makes sure the directory exists before loadContent reads the file or requestDetail
        // writes it.
        FileStorageUtils.createDir(dir);
    }
}
