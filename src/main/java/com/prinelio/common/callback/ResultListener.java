/*
 * Callback pair for one request: the body text on success, a message text on failure.
 */
package com.prinelio.common.callback;

/**
 * 请求结果回调，在主线程执行
 */
public interface ResultListener {
    void onSuccess(String body);

    void onFailure(String message);
}
