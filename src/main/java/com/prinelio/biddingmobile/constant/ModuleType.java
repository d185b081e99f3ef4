/*
 * Dictionary of three module labels keyed 0 to 2, built only once. The 0 that findKeyByValue
 * returns for an unknown label is the same as the first module's key.
 */
package com.prinelio.biddingmobile.constant;

import java.util.LinkedHashMap;

public class ModuleType extends OptionDictionary {
    @Override
    void loadOptions() {
        if (null != options && options.size() > 0) {
            return;
        }
        options = new LinkedHashMap<>();
        options.put(0, "首页");
        options.put(1, "工程建设");
        options.put(2, "招标代理");
    }
}
