/*
 * Maps an integer source id to a mipmap icon resource id.
 */
package com.prinelio.biddingmobile.constant;

import com.prinelio.biddingmobile.R;

/**
 * 将类型映射为招标代理图标资源
 */
public class AgencyIconMapper {

    public static int getIconRes(int sourceId) {
        switch (sourceId) {
            case 4:
                return R.mipmap.agency_hg_icon;
            case 5:
                return R.mipmap.agency_pf_icon;
            // Any id other than 5, including 4, yields the same icon as case 4.
            default:
                return R.mipmap.agency_hg_icon;
        }
    }
}
