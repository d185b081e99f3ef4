/*
 * Binds each bidding-project record into a list row: a quotation-method letter, relative publish
 * time, amount in wan, deadline text, an apply button, and a colored title. The apply button's
 * text, style and click action follow a fixed order of checks: past the deadline first, then
 * already applied, then login state and user type. The sun/night theme is read once in the
 * constructor and selects between two color sets, used for the title and for one of the
 * apply-button styles. Read state is looked up through ReadItemDao on every bind, so the title
 * color reflects what has been recorded by the time the row is bound.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.CstcProjectInfoList;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.constant.QuotationMethodType;
import com.prinelio.biddingmobile.dao.ReadItemDao;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.biddingmobile.view.ActivityNavigator;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;
import com.prinelio.biddingmobile.view.CstcSearchActivity;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.app.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 比选项目列表适配器
 */

public class CstcAdapter extends BiddingBaseAdapter {

    /**
     * Set only in the constructors from ThemeUtil, so a theme change does not recolor rows of an
     * existing adapter.
     */
    private boolean sunMode = false;

    /**
     * Only the three-argument constructor sets this; when true, an apply click from a type-1 user
     * also raises CstcSearchActivity.applyPending.
     */
    private boolean fromSearch = false;

    /**
     * Queried once per bound row to choose between the unread and read title colors.
     */
    private ReadItemDao readItemDao = new ReadItemDao();

    public CstcAdapter(Context context, List data) {
        super(context, data);
        sunMode = ThemeUtil.isSunMode(context);
    }

    public CstcAdapter(Context context, List data, boolean fromSearch) {
        super(context, data);
        sunMode = ThemeUtil.isSunMode(context);
        this.fromSearch = fromSearch;
    }

    /**
     * Maps the row state assigned in convert (1 no read record, 2 read, 3 closed) to a color
     * resource id; callers still resolve it with ContextCompat.getColor.
     */
    private int getStatusColor(int status) {
        return sunMode ? getDayColor(status) : getNightColor(status);
    }

    /**
     * Any status outside 1 to 3 falls back to the status-1 color.
     */
    private int getDayColor(int status) {
        switch (status) {
            case 1:
                return R.color.text_1f1f1f;
            case 2:
                return R.color.text_5c5c5c;
            case 3:
                return R.color.text_a8a8a8;
        }
        return R.color.text_1f1f1f;
    }

    /**
     * Night counterpart of getDayColor, with the same fallback to its status-1 color.
     */
    private int getNightColor(int status) {
        switch (status) {
            case 1:
                return R.color.text_909090;
            case 2:
                return R.color.text_666666;
            case 3:
                return R.color.text_4c4c4c;
        }
        return R.color.text_909090;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.ctsc_item_row;
    }

    /**
     * Each branch below sets text, text color, background and listener on the recycled views, so
     * nothing from a previously bound project carries over into this row.
     */
    @Override
    protected void convert(RecyclerViewHolder viewHolder, int position, Object data) {

        CstcProjectInfoList project = (CstcProjectInfoList) data;

        // A contract count of 2 or more replaces the offer-type letter with "多"; the text color
        // still comes from the offer type in both cases.
        final String contractOfferType = project.getContractCount() >= 2 ? "多" : QuotationMethodType
                .getLetter(project.getContractOfferType());

        viewHolder.setText(R.id.projectType, contractOfferType);
        viewHolder.getTextView(R.id.projectType).setTextColor(ContextCompat.getColor(context,
                QuotationMethodType.getColorRes(project.getContractOfferType())));

        viewHolder.setText(R.id.startDate, DateUtils.formatTimeAgo(project.getPublishTime(),
                "yyyy-MM-dd HH:mm:ss"));

        // The icon shows only for a positive amount; INVISIBLE keeps its space, so the row layout
        // does not shift.
        viewHolder.getImageView(R.id.img_amount).setVisibility(project.getMoney() > 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.setText(R.id.amount, NumberFormatUtil.formatWan(project.getMoney()));

        // Stays false when no end time is given, so such a project counts as open and the end-date
        // view gets the raw empty or null value.
        boolean isClosed = false;
        String endTime = project.getEndTime();

        if (!StringUtils.isEmpty(endTime)) {

            // The full timestamp is reparsed and shown as month-day hour:minute followed by "止".
            Date endDate = DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
            endTime = DateUtils.formatDate(endDate, "MM-dd HH:mm") + "止";

            // Evaluated only at bind time, so a row past its deadline still shows as open until it
            // is bound again.
            isClosed = DateUtils.isAfter(new Date(), endDate);
        }

        viewHolder.setText(R.id.endDate, endTime);

        Button applyButton = viewHolder.getButton(R.id.apply);

        View.OnClickListener onClickListener;

        // The closed check comes first, so a project past its deadline shows as expired even if
        // the user already applied.
        if (isClosed) {
            applyButton.setText("已截止");
            applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_5c5c5c));
            applyButton.setBackgroundResource(R.drawable.btn_expired);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(context, "项目已截止");
                }
            };

        } else if (project.isApplyStatus()) {

            applyButton.setText("已报名");
            applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_de412c));
            applyButton.setBackgroundResource(R.drawable.btn_applied);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(context, "项目已报名");
                }
            };
        } else {
            applyButton.setText("参加比选");

            // User info is read here only to style the button; the click handler reads it again,
            // so the click decision uses the login state at click time.
            UserInfo userInfo = BiddingMobileApplication.getUserInfo();

            int bgResId;

            // Logged-in users whose type is not 1 get the theme-dependent style; logged-out users
            // and type-1 users get the text_007fe0 style, and clicking moves them on to login or
            // to the apply screen.
            if (userInfo.getLoginStatus() && userInfo.getUserType() != 1) {
                applyButton.setTextColor(ContextCompat.getColor(context, sunMode ? R.color.text_cccccc : R.color
                        .text_27587d));

                bgResId = sunMode ? R.drawable.btn_not_apply_sun : R.drawable.btn_not_apply_night;

            } else {
                applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_007fe0));
                bgResId = R.drawable.btn_apply;
            }

            applyButton.setBackgroundResource(bgResId);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = BiddingMobileApplication.getUserInfo();
                    if (userInfo.getLoginStatus()) {
                        if (userInfo.getUserType() != 1) {
                            ToastUtil.showShort(context, context.getString(R.string.apply_cstc_warn));
                        } else {
                            // Static flag on CstcSearchActivity, raised only for rows from the
                            // search constructor and before the apply screen is started.
                            if (fromSearch) {
                                CstcSearchActivity.applyPending = true;
                            }

                            ActivityNavigator.getInstance().startApply(context, project.getProjectId(), false, 1);
                        }
                    } else {
                        // Not logged in: the project id goes to the login screen instead of the
                        // apply screen.
                        ActivityNavigator.getInstance().startLogin(context, 1, project.getProjectId(), false);
                    }
                }
            };
        }

        applyButton.setOnClickListener(onClickListener);

        // Closed is checked before the read lookup, so an expired project always gets status 3
        // whatever its read state.
        int status;
        if (isClosed) {
            status = 3;
        } else if (readItemDao.queryReadItem(project.getProjectId(), 1) == null) {
            status = 1;
        } else {
            status = 2;
        }

        TextView textView = viewHolder.getTextView(R.id.title);
        textView.setText(project.getProjectName());
        textView.setTextColor(ContextCompat.getColor(context, getStatusColor(status)));
    }
}
