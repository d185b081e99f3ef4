/*
 * Shows the user's paged list of qualification certificates, each row with its name, certificate
 * number, validity range and an expiry badge. initData picks the endpoint and the warning window
 * by user type and reads the theme once. updateParams supplies the page index and size for each
 * request, and the adapter's convert does all per-row formatting. The warning window in
 * expireWarnDays and the sunMode flag are fields read by the anonymous adapter, so initData must
 * set them before rows are bound.
 */
package com.prinelio.biddingmobile.view;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.QualificationListParser;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.QualificationInfo;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.Date;
import java.util.HashMap;

public class QualificationActivity extends BaseRecycleViewActivity {
    /**
     * Number of days before expiry within which a row gets the "about to expire" badge. It is 30
     * by default and raised to 75 for supplier users in initData.
     */
    long expireWarnDays = 30;
    boolean sunMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qualification;
    }

    @Override
    protected void initData() {
        title = "我的资质";
        jsonParser = new QualificationListParser();
        // Read once here; every row's text colours depend on this flag.
        sunMode = ThemeUtil.isSunMode(this);
        // Supplier users get a different endpoint and the longer 75-day warning window, while
        // everyone else keeps 30 days.
        if (isSupplierUser()) {
            this.expireWarnDays = 75;
            this.apiUrl = "https://www.tender.example:9099/Api/Qualification/agc";
        } else {
            this.apiUrl = "https://www.tender.example:9099/Api/Qualification/cstc";
        }
    }

    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(this, dataList) {

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.qualication_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                QualificationInfo info = (QualificationInfo) item;
                TextView nameView = holder.getTextView(R.id.txtName);
                nameView.setText(info.getQualificationName());

                TextView numberView = holder.getTextView(R.id.txtNumber);
                numberView.setText("证书编号:" + info.getCertificateNumber());

                TextView timeView = holder.getTextView(R.id.txtTime);
                String timeRange;
                // Four cases depend on which of start and end time are empty. Both empty reads as
                // long-term ("长期"); only a start gives "start 至 长期"; only an end gives "- 至 end";
                // both give "start 至 end". Times arrive as "yyyy-MM-dd HH:mm:ss" and are shown
                // with the time part dropped.
                if (TextUtils.isEmpty(info.getStartTime()) && TextUtils.isEmpty(info.getEndTime())) {
                    timeRange = "长期";
                } else if (!TextUtils.isEmpty(info.getStartTime()) && TextUtils.isEmpty(info.getEndTime())) {
                    timeRange = DateUtils.formatDate(DateUtils.parseDate(info.getStartTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd") + " " + "至" + " " + "长期";
                } else if (TextUtils.isEmpty(info.getStartTime()) && !TextUtils.isEmpty(info.getEndTime())) {
                    timeRange = "-" + " " + "至" + " " +  DateUtils.formatDate(DateUtils.parseDate(info.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
                } else if (!TextUtils.isEmpty(info.getStartTime()) && !TextUtils.isEmpty(info.getEndTime())) {
                    timeRange = DateUtils.formatDate(DateUtils.parseDate(info.getStartTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd") + " " + "至" + " " + DateUtils.formatDate(DateUtils.parseDate(info.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
                } else {
                    timeRange = "";
                }
                timeView.setText("有效期限：" + timeRange);

                TextView expiredView = holder.getTextView(R.id.txtExpired);
                // Hidden first because the holder is recycled: a row that matches neither badge
                // case must not keep the badge of the row last bound to it. INVISIBLE still
                // reserves the badge's space.
                expiredView.setVisibility(View.INVISIBLE);
                // Stays 0 when there is no end time, so such rows count as not expired for the
                // colours below.
                long days = 0;
                if (!TextUtils.isEmpty(info.getEndTime())) {
                    Date expireTime = DateUtils.parseDate(info.getEndTime(), "yyyy-MM-dd");
                    // A negative result is treated as expired. A value from 0 up to expireWarnDays
                    // shows the warning badge, so 40 warns for a supplier (window 75) but not for
                    // other users (window 30). Larger values leave the badge hidden.
                    days = DateUtils.daysBetween(expireTime, new Date());
                    if (days < 0) {
                        expiredView.setVisibility(View.VISIBLE);
                        expiredView.setText("已过期");
                        expiredView.setBackgroundResource(R.drawable.qualifation_oval);
                        expiredView.setTextColor(ContextCompat.getColor(this.context, R.color.text_de412c));
                    } else if (days >= 0 && days <= expireWarnDays) {
                        expiredView.setVisibility(View.VISIBLE);
                        expiredView.setText("即将过期");
                        expiredView.setBackgroundResource(R.drawable.qualifation_oval_later_expired);
                        expiredView.setTextColor(ContextCompat.getColor(this.context, R.color.text_f3a800));
                    }
                }
                // Expired rows (days below zero) are greyed out, with a palette for each theme.
                // Every branch sets all three views, so recycled rows don't keep old colours.
                if (sunMode) {
                    if (days >= 0) {
                        nameView.setTextColor(ContextCompat.getColor(this.context, R.color.text_1f1f1f));
                        numberView.setTextColor(ContextCompat.getColor(this.context, R.color.text_858585));
                        timeView.setTextColor(ContextCompat.getColor(this.context, R.color.text_858585));
                    } else {
                        nameView.setTextColor(ContextCompat.getColor(this.context, R.color.text_999999));
                        numberView.setTextColor(ContextCompat.getColor(this.context, R.color.text_999999));
                        timeView.setTextColor(ContextCompat.getColor(this.context, R.color.text_999999));
                    }
                } else {
                    if (days >= 0) {
                        nameView.setTextColor(ContextCompat.getColor(this.context, R.color.text_909090));
                        numberView.setTextColor(ContextCompat.getColor(this.context, R.color.text_737373));
                        timeView.setTextColor(ContextCompat.getColor(this.context, R.color.text_737373));
                    } else {
                        nameView.setTextColor(ContextCompat.getColor(this.context, R.color.text_4c4c4c));
                        numberView.setTextColor(ContextCompat.getColor(this.context, R.color.text_4c4c4c));
                        timeView.setTextColor(ContextCompat.getColor(this.context, R.color.text_4c4c4c));
                    }
                }
            }

        };
    }

    @Override
    void updateParams() {
        // A fresh map is built for each request; currentPage comes from the base class, and 10
        // rows are asked per page.
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
    }
}
