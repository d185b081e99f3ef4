/*
 * Dictionary of fifteen project category labels keyed 1 to 15, rebuilt on every lookup.
 */
package com.prinelio.biddingmobile.constant;

import java.util.LinkedHashMap;

public class ProjectCategoryType extends OptionDictionary {
    @Override
    void loadOptions() {
        // The key order matches the category list in FilterOptions, where key i sits at index i
        // after the leading all option.
        options = new LinkedHashMap<>();
        options.put(1, "房屋建筑类");
        options.put(2, "公路桥梁类");
        options.put(3, "水利工程类");
        options.put(4, "农业综合(含土地整理)类");
        options.put(5, "能源类");
        options.put(6, "环保工程(含污水垃圾处理)类");
        options.put(7, "市政公用工程类");
        options.put(8, "轨道交通类");
        options.put(9, "机场类");
        options.put(10, "港口类");
        options.put(11, "园林绿化(含景观)类");
        options.put(12, "机电设备类");
        options.put(13, "货物(设备和材料等)类");
        options.put(14, "信息产业类");
        options.put(15, "其他类");
    }
}
