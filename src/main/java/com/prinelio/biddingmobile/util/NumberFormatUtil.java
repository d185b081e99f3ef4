/*
 * Formats yuan amounts as plain strings, optionally dividing by 10000 or 10000000 first, and
 * rounds half up to a fixed scale each time.
 */
package com.prinelio.biddingmobile.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @For 金额格式化工具类（四舍五入）
 */

public class NumberFormatUtil {

    private static final BigDecimal WAN = BigDecimal.valueOf(10000);

    private static final BigDecimal QIAN_WAN = BigDecimal.valueOf(10000000);

    /**
     * 保留两位小数，单位元
     */
    public static String formatTwoDecimals(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds to 2.68
        // rather than the 2.67 its binary value would give.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 换算为万元，最多两位小数
     */
    public static String formatWan(double value) {
        // Dividing by a power of ten always terminates, so divide needs no scale. For example,
        // 125000 becomes 12.50 and then 12.5, and 1200000 ends as 120.
        return BigDecimal.valueOf(value).divide(WAN).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * 换算为万元，保留两位小数
     */
    public static String formatWanTwoDecimals(double value) {
        return BigDecimal.valueOf(value).divide(WAN).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 换算为万元，保留四位小数（精确到元）
     */
    public static String formatWanFourDecimals(double value) {
        // Four places in ten-thousands equal one yuan, so 12345 gives 1.2345.
        return BigDecimal.valueOf(value).divide(WAN).setScale(4, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 换算为千万元，最多两位小数
     */
    public static String formatQianWan(double value) {
        return BigDecimal.valueOf(value).divide(QIAN_WAN).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
