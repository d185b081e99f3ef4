/*
 * Hosts a WebView page whose title, address, JavaScript flag and child title come as intent extras
 * read in initData. onContentReady sets up the title bar and loads the address. onPageLoaded
 * switches between the main title and the child or page title, and updateSearchButton shows a
 * search button only while the title equals the home_policy string.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.util.ThemeUtil;

public class HtmlActivity extends BiddingBaseActivity {

    private String title;
    private String url;
    private Boolean enabledJs;
    private String childTitle;

    private void updateSearchButton() {
        // Hides the button first, so it stays visible only while the current title text equals
        // home_policy; tapping it opens LawSearchActivity.
        String titleValue = titleView.getText().toString();
        rightButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(titleValue) && getString(R.string.home_policy).equals(titleValue)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.mipmap.search_white_btn);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.getInstance().openActivity(HtmlActivity.this, LawSearchActivity.class);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html;
    }

    @Override
    protected void onContentReady(View parentView) {
        super.onContentReady(parentView);
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);

        titleView.setText(title);
        if (!ThemeUtil.isSunMode(this)) {
            url += (url.contains("?") ? "" : "");
        }

        WebView webView = (WebView) findViewById(R.id.htmlwebview);
        setupWebView(webView, url, enabledJs);
    }

    @Override
    protected void onPageLoaded(WebView webView, String url) {
        // Any loaded address that begins with the starting url, such as the starting url plus
        // extra query text, counts as the main page and gets the main title. Other pages show
        // childTitle, or the page's own title when childTitle is empty.
        if (url.startsWith(this.url)) {
            titleView.setText(title);
            updateSearchButton();
        } else {
            if (TextUtils.isEmpty(childTitle)) {
                titleView.setText(webView.getTitle());
            } else {
                titleView.setText(childTitle);
            }
            updateSearchButton();
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        WebView webView = (WebView) findViewById(R.id.htmlwebview);
        // Back first moves through the WebView history and restores the main title; the activity
        // closes only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
            titleView.setText(title);
        } else {
            updateSearchButton();
            finish();
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        url = bundle.getString("url");
        // getBoolean returns false when the enabledjs extra is missing.
        enabledJs = bundle.getBoolean("enabledjs");
        childTitle = bundle.getString("childtitle");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
