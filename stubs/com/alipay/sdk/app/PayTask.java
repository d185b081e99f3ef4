package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝 SDK 的替代实现（stubs/）：支付的替身，不接真实支付，payV2 一律回答“未支付”
 * （resultStatus=6001 用户取消，不会是 9000）。只有测试可用 setAnswer 换成别的回答，App 代码不调用它。
 */
public class PayTask {

    private static volatile Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments and returns at once; the Alipay SDK's payV2 blocks during payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> preset = answer;
        if (preset != null) {
            return new HashMap<>(preset);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }

    /** 仅供测试：设定 payV2 的回答；传 null 恢复默认的 6001。 */
    public static void setAnswer(Map<String, String> presetAnswer) {
        answer = presetAnswer == null ? null : new HashMap<>(presetAnswer);
    }
}
