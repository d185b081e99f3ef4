/*
 * Dictionary of five review status labels with non-contiguous keys, plus a mapping from status to
 * icon.
 */
package com.prinelio.biddingmobile.constant;

import com.prinelio.biddingmobile.R;

import java.util.LinkedHashMap;

public class ReviewStatusType extends OptionDictionary {
    @Override
    void loadOptions() {
        // Entries are inserted out of key order, so getValues lists keys 6, 7, 1, 5, 3 in that
        // sequence.
        options = new LinkedHashMap<>();
        options.put(6, "公告");
        options.put(7, "公示");
        options.put(1, "待核对");
        options.put(5, "未提交");
        options.put(3, "核对未通过");
    }

    /**
     * Status 6 and any unlisted status share the default icon.
     */
    public static int getStatusIcon(int status) {
        switch (status) {
            case 1:
                return R.mipmap.mysourse_uncheck;
            case 3:
                return R.mipmap.mysourse_nopass;
            case 5:
                return R.mipmap.mysourse_unsubmit;
            case 7:
                return R.mipmap.mysourse_see;
            default:
                return R.mipmap.mysourse_report;
        }
    }
}
