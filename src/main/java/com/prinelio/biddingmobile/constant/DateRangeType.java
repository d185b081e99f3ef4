/*
 * Dictionary of five date range labels keyed 1 to 5, built only once.
 */
package com.prinelio.biddingmobile.constant;

import java.util.LinkedHashMap;

public class DateRangeType extends OptionDictionary {
    @Override
    void loadOptions() {
        // Once the map holds entries, later lookups reuse it instead of rebuilding it.
        if (null != options && options.size() > 0) {
            return;
        }
        options = new LinkedHashMap<>();
        options.put(1, "今天");
        options.put(2, "昨天");
        options.put(3, "一周");
        options.put(4, "近半个月");
        options.put(5, "一年内");
    }
}
