/*
 * Loads the region.csv asset once into a map from parent code to child regions, and answers child
 * lookups with a country or whole-province entry placed first. getInstance keeps one shared copy.
 */
package com.prinelio.biddingmobile.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prinelio.biddingmobile.bean.Address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区数据（省、市），读取 assets/region.csv
 * 省列表最前面是“全国”，每个省的市列表最前面是“全省”；“全国”下只有“全国”
 */
public class RegionDb {

    private static final String REGION_FILE = "region.csv";
    private static final String COUNTRY = "全国";
    private static final String WHOLE_PROVINCE = "全省";
    private static final String COUNTRY_CODE = "000000";

    private static RegionDb instance;

    //上级代码 -> 下级地区（省级的上级代码为空串）
    private Map<String, List<Address>> regions = new HashMap<>();

    private RegionDb(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(REGION_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line) || line.startsWith("#")) continue;
                // Limit -1 keeps an empty trailing field; a line such as P1,,Name yields parent
                // code "" so Name is listed as a province.
                String[] fields = line.split(",", -1);//代码,上级代码,名称
                List<Address> children = regions.get(fields[1]);
                if (children == null) {
                    children = new ArrayList<>();
                    regions.put(fields[1], children);
                }
                children.add(new Address(fields[2], fields[0]));
            }
            reader.close();
        } catch (IOException e) {
            // On a read error the map keeps the lines already loaded, and lookups for missing
            // parents return only the leading entry.
            Log.e("RegionDb", "读取地区数据失败", e);
        }
    }

    public static synchronized RegionDb getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the shared instance does not keep the caller's
            // Context alive.
            instance = new RegionDb(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 查询下级地区
     *
     * @param parentCode 上级代码，空串查询省列表
     */
    public List<Address> getRegionData(String parentCode) {
        // Each call builds a new list: "" gives the country entry then all provinces, 000000 only
        // the country entry, and a province code a whole-province entry with that code followed by
        // its cities.
        List<Address> list = new ArrayList<>();
        if (TextUtils.isEmpty(parentCode)) {
            list.add(new Address(COUNTRY, COUNTRY_CODE));
        } else if (COUNTRY_CODE.equals(parentCode)) {
            list.add(new Address(COUNTRY, COUNTRY_CODE));
            return list;
        } else {
            list.add(new Address(WHOLE_PROVINCE, parentCode));
        }
        List<Address> children = regions.get(parentCode);
        if (children != null) {
            list.addAll(children);
        }
        return list;
    }
}
