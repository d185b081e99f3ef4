/*
 * Lists frozen guarantee entries, reusing BaseGuaranteeFragment's loading and list logic: it sets
 * type to "0" after the base data setup and supplies an adapter that renders each item as a frozen
 * row.
 */
package com.prinelio.biddingmobile.view;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.FreezeGuaranteeAmountInfo;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.common.adapter.RecyclerViewHolder;

/**
 * 冻结资产
 */
public class FreezeGuaranteeFragment extends BaseGuaranteeFragment {

    @Override
    protected void initData() {
        super.initData();
        // Set after super.initData so this value replaces whatever the base class assigns.
        type = "0";
    }

    @Override
    protected void beforeSetupList() {
        adapter = new BiddingBaseAdapter(getActivity(), items) {
            @Override
            protected int getLayoutId(int position) {
                return R.layout.frozen_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                // Every item is cast to FreezeGuaranteeAmountInfo; an item of another type would
                // throw ClassCastException.
                FreezeGuaranteeAmountInfo guaranteeAmountInfo = (FreezeGuaranteeAmountInfo) item;
                holder.setText(R.id.title, guaranteeAmountInfo.getProjectContractName());
                holder.setText(R.id.txtNumber, "合同段编号:" + "【" + guaranteeAmountInfo.getProjectContractCode() + "");
                // The operate time is parsed and re-formatted with the same full date-time
                // pattern.
                holder.setText(R.id.txtTime, "" + DateUtils.formatDate(DateUtils.parseDate(guaranteeAmountInfo.getOperateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.txtAmount, NumberFormatUtil.formatWanTwoDecimals(guaranteeAmountInfo.getOperateAmount()) + "");
            }
        };
    }

}
