/*
 * Dictionary of seven contract role labels keyed 1 to 7.
 */
package com.prinelio.biddingmobile.constant;

import java.util.LinkedHashMap;

public class ContractRoleType extends OptionDictionary {
    @Override
    void loadOptions() {
        // There is no fill guard here, so every lookup through the base class rebuilds this map.
        options = new LinkedHashMap<>();
        options.put(1, "勘察");
        options.put(2, "设计");
        options.put(3, "监理");
        options.put(4, "咨询");
        options.put(5, "专业承包");
        options.put(6, "施工总承包");
        options.put(7, "设计与施工");
    }
}
