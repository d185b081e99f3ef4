/*
 * Wraps a raw payment result map by copying its resultStatus and result entries into fields at
 * construction.
 */
package com.prinelio.biddingmobile.bean;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus（9000 为成功）、result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
