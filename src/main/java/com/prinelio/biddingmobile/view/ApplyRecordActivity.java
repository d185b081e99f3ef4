/*
 * Shows a paged list of the user's thaw-apply records, with keyword search and a per-row link to
 * the detail screen. The base list activity drives paging using the apiUrl, parser, adapter from
 * initAdapter and parameters from updateParams set here. onRefreshStart wires the search button,
 * which resets to page 1 before reloading.
 */
package com.prinelio.biddingmobile.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.GuaranteeThawApplyRecordItemListParser;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyRecordItemInfo;
import com.prinelio.biddingmobile.constant.ThawAuditStatusType;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

public class ApplyRecordActivity extends BaseRecycleViewActivity {
    String keyword = "";
    EditText keywordEdit;
    /**
     * Maps an audit status code to its label text and text colour for each row.
     */
    ThawAuditStatusType auditStatusMapper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_record;
    }

    @Override
    protected void initData() {
        title = "";
        apiUrl = "https://www.bidding-service.example:9099/Api/GuaranteeThawApply/applyrecord";
        // The parser turns each page's response into GuaranteeThawApplyRecordItemInfo items, which
        // convert casts each row to.
        jsonParser = new GuaranteeThawApplyRecordItemListParser();
        auditStatusMapper = new ThawAuditStatusType();
    }

    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(this, dataList) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.apply_record_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder viewHolder, int position, Object value) {
                final GuaranteeThawApplyRecordItemInfo item = (GuaranteeThawApplyRecordItemInfo) value;
                viewHolder.setText(R.id.title, item.getContractName());
                viewHolder.setText(R.id.txtNumber, "" + item.getContractNumber() + "");
                // The apply time is parsed and formatted again with the same pattern, so the row
                // shows it in that fixed form after a three-space indent.
                viewHolder.setText(R.id.txtTime, "   " + DateUtils.formatDate(DateUtils.parseDate(item.getApplyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                TextView statusTextView = viewHolder.getTextView(R.id.txtSatus);
                statusTextView.setText(auditStatusMapper.getValue(item.getAuditStatus()));
                statusTextView.setTextColor(ContextCompat.getColor(context, auditStatusMapper.getColorRes(item.getAuditStatus())));
                viewHolder.getButton(R.id.apply_detail_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen with the record's case id, not its contract id.
                        ActivityNavigator.getInstance().openApplyDetail(ApplyRecordActivity.this, item.getCaseId());
                    }
                });
            }
        };
    }

    @Override
    void updateParams() {
        requestParams = new HashMap<String, Object>();
        // Rebuilt before each load so the current page and keyword are sent; page index goes as a
        // string, with a page size of 10 and status 0.
        requestParams.put("pageIndex", Integer.toString(currentPage));
        requestParams.put("pageSize", 10);
        requestParams.put("keyword", keyword);
        requestParams.put("status", 0);
    }

    @Override protected void onRefreshStart() {
        super.onRefreshStart();
        keywordEdit = (EditText) findViewById(R.id.edt_Contract);
        findViewById(R.id.lly_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search starts again from page 1 and takes the keyword from the text field
                // at click time.
                currentPage = 1;
                keyword = keywordEdit.getText().toString();
                loadData();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden after the load is started, so results appear in full
                // view.
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken() , 0);
                }
            }
        });
    }

}
