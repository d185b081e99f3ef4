/*
 * Base for applied-project list screens: subclasses supply the drop menu and adapter.
 * onRefreshStart wires the search button, which opens the agc or cstc search screen depending on
 * isAgcMode, and then builds the menu. formatDateByRange turns a date-range code into a yyyy-MM-dd
 * start date.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class AppliedActivity extends BaseRecycleViewActivity {

    /**
     * Not set in this class; it chooses which search activity the button opens.
     */
    boolean isAgcMode;

    abstract void initDropMenu();

    @Override
    abstract void initAdapter();

    /**
     * Code 5 moves one year back; every other code uses getDayOffset. Example: code 3 gives the
     * date seven days before today.
     */
    protected String formatDateByRange(int dateRange) {
        Calendar calendar = Calendar.getInstance();
        if (dateRange == 5) {
            calendar.add(Calendar.YEAR, -1);

        } else {
            int dayOffset = getDayOffset(dateRange);
            calendar.add(Calendar.DATE, dayOffset);// 正数往后推,负数往前移动
        }
        Date time = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(time);
    }

    /**
     * Code 1 gives 0 (today), 2 gives -1, 3 gives -7 and 4 gives -15. Any other code, including 5
     * when called directly, gives 0.
     */
    protected int getDayOffset(int dateRange) {

        int dayOffset = 0;
        switch (dateRange) {
            case 1:
                break;
            case 2:
                dayOffset = -1;
                break;
            case 3:
                dayOffset = -7;
                break;
            case 4:
                dayOffset = -15;
                break;
        }
        return dayOffset;
    }

    @Override
    protected void onRefreshStart() {
        rightButton.setBackgroundResource(R.mipmap.search_white_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class cls = isAgcMode ? AgcAppliedSearchActivity.class : CstcAppliedSearchActivity.class;
                ActivityNavigator.getInstance().openActivity(AppliedActivity.this, cls);
            }
        });
        initDropMenu();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        this.finish();

    }
}
