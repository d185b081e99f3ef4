/*
 * Lists the push messages stored locally for the logged-in account, ten per page, with
 * pull-to-refresh, load-more and swipe-to-delete. onCreate sets up the title bar, then
 * initRecyclerView wraps the list created in initData in the adapter, then initRefreshLayout, then
 * runs the first loadMessages. The pager state currentPage, totalCount and refreshPending is
 * shared by the refresh callbacks and loadMessages; refreshPending blocks overlapping loads until
 * stopRefreshing clears it. Deleting removes a message from both the database and the adapter's
 * list.
 */
package com.prinelio.biddingmobile.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.PushMessageAdapter;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.dao.MessageInfoDao;
import com.prinelio.biddingmobile.db.Message;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PushMessageActivity extends BiddingBaseActivity {
    MessageInfoDao messageDao;
    PushMessageAdapter adapter;

    SwipeMenuRecyclerView recyclerView;
    List messages;
    /**
     * Empty until initData reads the account; an empty name makes loadMessages stop without
     * querying.
     */
    String accountName = "";

    /**
     * Each row gets one right-side menu with a single delete item, so the only menu position in
     * use is 0.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int i) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(PushMessageActivity.this)
                    .setBackgroundDrawable(R.color.red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.px_200))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu closes before the row goes; the database row is deleted first, then the
            // adapter entry at the same position, and notifyItemRemoved animates only that row.
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {
                messageDao.deleteMessage((Message)adapter.getMessages().get(adapterPosition));
                adapter.getMessages().remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_message;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        messages = new ArrayList();
        messageDao = new MessageInfoDao();
        accountName = BiddingMobileApplication.getUserInfo().getAccountName();
    }

    protected void initRefreshLayout() {
        refreshLayout = (MaterialRefreshLayout)findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Work is posted to a Handler rather than run inside the listener callback;
                // pull-to-refresh resets to page 1.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        loadMessages();
                    }
                });
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more stops once the adapter holds totalCount messages; e.g. with 25
                        // stored and 20 shown, currentPage goes to 3 and the last 5 are appended.
                        if (adapter.getMessages().size() >= totalCount) {
                            stopRefreshing();
                            ToastUtil.showShort(PushMessageActivity.this, "没有更多数据");
                        } else {
                            currentPage++;
                            loadMessages();
                        }
                    }
                });
            }
        });
    }

    protected void loadMessages() {
        if (refreshPending == true) {
            return;
        }
        refreshPending = true;
        // The flag is set before the account check, and stopRefreshing clears it on every exit
        // after that point.
        if (TextUtils.isEmpty(accountName)) {
            stopRefreshing();
            return;
        }
        // The count is re-read on each load, so totalCount follows deletions made through the
        // swipe menu.
        totalCount = messageDao.getCount(accountName);
        if (totalCount > 0) {
            messages = messageDao.queryMessage(accountName, 10, currentPage);
            // Page 1 replaces the shown rows and later pages append at the end; with no stored
            // messages a toast is shown and the list is left as is.
            if (currentPage == 1) {
                adapter.getMessages().clear();
                adapter.notifyDataSetChanged();
            }
            adapter.addMessages(adapter.getMessages().size(), messages);
        } else {
            ToastUtil.showShort(this, "暂时无推送消息");
        }
        stopRefreshing();
    }

    protected void stopRefreshing() {
        // Clears the pending flag and ends both the refresh and the load-more spinners, whichever
        // was running.
        refreshPending = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // The title views are null-checked before use.
        if (leftButton != null) {
            leftButton.setBackgroundResource(R.mipmap.return_btn);
        }
        if (titleView != null) {
            titleView.setText("推送消息");
        }
        initRecyclerView();
        initRefreshLayout();
        loadMessages();
    }

    private void initRecyclerView() {
        // The adapter is given the list from initData, so initData must have run before this.
        adapter = new PushMessageAdapter(messages);
        recyclerView = (SwipeMenuRecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }


}
