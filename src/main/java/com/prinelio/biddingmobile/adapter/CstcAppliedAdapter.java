/*
 * Binds each applied-project record into a row: offer-type letter and color, a price label chosen
 * by offer type, project and contract names, buy time, quoted price, and a selection status with
 * an optional rejection reason. Status text and color both come from a single LotteryStatusType
 * instance that is shared by every row. This adapter sets no click listeners and has no sun/night
 * theme handling.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.CstcAppliedProjectInfo;
import com.prinelio.biddingmobile.constant.LotteryStatusType;
import com.prinelio.biddingmobile.constant.QuotationMethodType;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.app.StringUtils;

import java.util.List;

/**
 * 我的报名项目适配器
 */

public class CstcAppliedAdapter extends BiddingBaseAdapter {

    /**
     * One instance is reused for every bind; getValue and getColorRes map the select status to its
     * label and color resource.
     */
    LotteryStatusType statusFormatter = new LotteryStatusType();

    public CstcAppliedAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.ctsc_applied_item_row;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, int position, Object data) {
        CstcAppliedProjectInfo project = (CstcAppliedProjectInfo) data;


        // Unlike the project list, the letter always comes from the offer type, with no
        // contract-count override.
        viewHolder.setText(R.id.projectType, QuotationMethodType.getLetter(project.getContractOfferType()));

        TextView projectType = viewHolder.getTextView(R.id.projectType);

        projectType.setTextColor(ContextCompat.getColor(context, QuotationMethodType.getColorRes(project
                .getContractOfferType())));

        // Offer type 5 uses the "工程发包价:" label; every other type uses "最高限价:".
        viewHolder.setText(R.id.txtLimitPriceTemp, project.getContractOfferType() == 5 ? "工程发包价:" : "最高限价:");

        viewHolder.setText(R.id.txtLimitPrice, project.getMaxPrices());

        viewHolder.setText(R.id.title, project.getProjectName());
        viewHolder.setText(R.id.titleContact, project.getTextNumber() + ":" + project.getContractName());

        // Parsing and formatting use the same pattern, so the buy time is rewritten in that
        // pattern before it is shown.
        viewHolder.setText(R.id.startDate, DateUtils.formatDate(DateUtils.parseDate(project.getBuyTime(),
                "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));


        String contractAmount = project.getPrices();
        TextView amount = viewHolder.getTextView(R.id.txtPrice);

        amount.setText(contractAmount);
        // Uses #00a772 only when the price text contains "下浮"; empty or null prices and any other
        // text use #5c5c5c.
        amount.setTextColor(Color.parseColor(StringUtils.isEmpty(contractAmount) ||
                !contractAmount.contains("下浮") ? "#5c5c5c" : "#00a772"));

        TextView statusTextView = viewHolder.getTextView(R.id.txtExtractStatus);
        statusTextView.setText(statusFormatter.getValue(project.getSelectStatus()));
        statusTextView.setTextColor(ContextCompat.getColor(context, statusFormatter.getColorRes(project
                .getSelectStatus())));


        TextView reasonTextView = viewHolder.getTextView(R.id.txtReason);
        // Reset first because rows are recycled; without it, a reason from an earlier status-5 row
        // would stay visible on this one.
        reasonTextView.setText("");
        reasonTextView.setVisibility(View.GONE);
        if (project.getSelectStatus() == 5) {
            reasonTextView.setText("未通过理由:" + project.getReason());
            reasonTextView.setVisibility(View.VISIBLE);
        }
    }


}
