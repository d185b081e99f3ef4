/*
 * Dictionary of two performance labels keyed 1 and 2, rebuilt on every lookup.
 */
package com.prinelio.biddingmobile.constant;

import java.util.LinkedHashMap;

public class SimilarPerformanceType extends OptionDictionary {
    @Override
    void loadOptions() {
        options = new LinkedHashMap<>();
        options.put(1, "类似业绩");
        options.put(2, "非类似业绩");
    }
}
