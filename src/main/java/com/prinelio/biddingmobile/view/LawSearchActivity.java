/*
 * Searches a law list by keyword and keeps a history of past keywords. initHistoryGrid fills a
 * grid from the keyword store and initViews wires the edit box, search text and WebView, in that
 * order. A search by grid tap, the edit box's search action or the search text loads the list page
 * in the WebView with the URL-encoded keyword. The page then calls exsitDataStatus through the
 * "law" JavaScript bridge, which records the keyword in history and hides the grid.
 */
package com.prinelio.biddingmobile.view;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.customView.CustomEditText;
import com.prinelio.biddingmobile.customView.CustomGridView;
import com.prinelio.biddingmobile.dao.KeyWordDao;
import com.prinelio.biddingmobile.db.KeyWordInfo;
import com.prinelio.common.adapter.CommonAdapter;
import com.prinelio.common.adapter.CommonViewHolder;
import com.prinelio.common.app.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LawSearchActivity extends BiddingBaseActivity {

    /**
     * Holds the same list instance the grid adapter shows, so a clicked grid position indexes
     * straight into it.
     */
    List<KeyWordInfo> keyWords = new ArrayList<KeyWordInfo>();

    CustomGridView searchGridView;
    ImageButton returnButton;
    TextView searchText;
    CustomEditText searchEdit;
    WebView webView;

    /**
     * Set by doSearch and read later by the bridge, so the history entry is the keyword of the
     * most recent search.
     */
    String searchKeyword = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_law_search;
    }


    @Override
    protected void onContentReady(View root) {
        super.onContentReady(root);
        initHistoryGrid();
        initViews();
    }


    /**
     * Built on the thread that creates the activity, so the visibility change runs on the UI
     * thread even though the bridge call arrives on a WebView background thread.
     */
    private Handler hideGridHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            searchGridView.setVisibility(View.GONE);
        }
    };

    private void initHistoryGrid() {

        // Loads history under key 11, the same key exsitDataStatus writes to, so saved keywords
        // reappear here.
        keyWords = KeyWordDao.queryKeyWord(11);

        searchGridView = (CustomGridView) findViewById(R.id.searchGridView);

        searchGridView.setAdapter(new CommonAdapter<KeyWordInfo>(this, keyWords, R.layout.search_item) {

            @Override
            public void convert(CommonViewHolder helper, KeyWordInfo item) {
                helper.setText(R.id.content, item.getKeyword());
            }
        });

        searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped keyword into the edit box first because doSearch reads its
                // text from there.
                searchEdit.setText(keyWords.get(position).getKeyword());
                doSearch();
            }
        });

    }

    private void initViews() {

        returnButton = (ImageButton) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.search_text);
        searchText.setOnClickListener(this);
        searchEdit = (CustomEditText) findViewById(R.id.search_edit);
        searchEdit.setOnSearchClickListener(new CustomEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                doSearch();
            }
        });

        webView = (WebView) findViewById(R.id.htmlwebview);
        setupWebView(webView, "", true);
        // Registers the bridge under the name "law"; the loaded page must call
        // law.exsitDataStatus() for history to be saved.
        webView.addJavascriptInterface(new LawJsInterface(), "law");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnReturn:
                finish();
                break;
            case R.id.search_text:
                doSearch();
                break;

        }
    }

    private void doSearch() {
        searchKeyword = searchEdit.getText().toString();
        // Uri.encode escapes spaces and reserved characters; an empty box still loads the page
        // with an empty keyword.
        webView.loadUrl("https://wap.lawportal.example/Law/AppList?keyword=" + Uri.encode(searchKeyword));
    }

    public final class LawJsInterface {

        @JavascriptInterface
        public void exsitDataStatus() {
            // Empty keywords are not saved, but the grid is hidden either way.
            if (!StringUtils.isEmpty(searchKeyword)) {
                KeyWordDao.handleKeyWord(11, searchKeyword);
            }
            hideGridHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideGridHandler.sendEmptyMessage(1);
                }
            });
        }
    }
}
