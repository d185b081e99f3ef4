/*
 * Dictionary of four font size labels keyed 0 to 3, built only once. An unknown label passed to
 * findKeyByValue also yields 0, which is the smallest size.
 */
package com.prinelio.biddingmobile.constant;

import java.util.LinkedHashMap;

public class FontSizeType extends OptionDictionary {

    @Override
    void loadOptions() {
        if (null != options && options.size() > 0) {
            return;
        }
        options = new LinkedHashMap<>();
        options.put(0, "小");
        options.put(1, "中");
        options.put(2, "大");
        options.put(3, "特大");
    }
}
