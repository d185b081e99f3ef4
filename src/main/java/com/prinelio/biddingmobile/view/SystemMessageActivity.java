/*
 * Lists system messages page by page on top of the shared recycler-list base class. initData sets
 * the parser and the endpoint, and updateParams builds each page request from currentPage.
 * initAdapter binds a title, a date and a read marker into each row and opens the message detail
 * on a tap. onDataLoaded tells the user when the first page comes back with no messages.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.SystemMessageInfo;
import com.prinelio.biddingmobile.parser.SystemMessageListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

/**
 * 功能描述:系统消息页面
 */
public class SystemMessageActivity extends BaseRecycleViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void initData() {
        jsonParser = new SystemMessageListParser();
        apiUrl = "https://www.tender-portal.example:9099/Api/systemMessage/messages";
        title = "";
    }


    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(SystemMessageActivity.this, dataList) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.system_message_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                SystemMessageInfo messageInfo = (SystemMessageInfo) item;
                holder.setText(R.id.title, messageInfo.getTitle());
                // createTime is parsed with the full date-time pattern and formatted again with
                // only the date pattern, which drops the time of day.
                holder.setText(R.id.time, DateUtils.formatDate(DateUtils.parseDate(messageInfo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
                // Read messages get the default icon and unread ones the highlighted icon.
                holder.setBackgroundRes(R.id.image, messageInfo.isRead() ? R.drawable.message_default : R.drawable.message_high_light);
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Looks up the tapped item by position in the adapter's current list; a null entry
                // is ignored and nothing opens.
                final SystemMessageInfo messageInfo = (SystemMessageInfo) adapter.getItems().get(position);
                if (messageInfo == null) {
                    return;
                }
                ActivityNavigator.getInstance().openSystemMessageDetail(SystemMessageActivity.this, messageInfo.getId());
            }
        });
    }

    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        // Ten messages per page, with currentPage taken from the base class for each request.
        requestParams.put("pageSize", 10);
        requestParams.put("adviceType", 3);
    }

    @Override
    protected void onDataLoaded() {
        // The notice appears only when the first page is empty; an empty later page shows nothing.
        if (currentPage == 1 && totalCount == 0) {
            ToastUtil.showShort(this, "暂时无系统消息");
        }
    }
}
