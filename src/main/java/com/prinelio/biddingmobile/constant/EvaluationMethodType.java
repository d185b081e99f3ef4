/*
 * Dictionary of two evaluation method labels keyed 1 and 2, rebuilt on every lookup.
 */
package com.prinelio.biddingmobile.constant;

import java.util.LinkedHashMap;

public class EvaluationMethodType extends OptionDictionary {

    @Override
    void loadOptions() {
        options = new LinkedHashMap<>();
        options.put(1, "评分法");
        options.put(2, "合格法");
    }
}
