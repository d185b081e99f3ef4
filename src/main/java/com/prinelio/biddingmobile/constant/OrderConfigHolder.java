/*
 * Holds one app-wide order access configuration in a mutable static field, which is null until
 * some code assigns it.
 */
package com.prinelio.biddingmobile.constant;

import com.prinelio.biddingmobile.bean.OrderAccessConfigInfo;
import com.prinelio.common.constant.Base;

public class OrderConfigHolder extends Base {
    public static OrderAccessConfigInfo orderAccessConfig;
}
