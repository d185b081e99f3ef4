/*
 * Sends GET requests through xUtils with a JSON Content-Type header. Each command parameter is
 * copied into the request, and the response string, or the error's stack trace, goes to the
 * ResultListener.
 */
package com.prinelio.biddingmobile.service;

import com.prinelio.common.app.StringUtils;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用于处理 RequestDispatcher 派发的GET请求
 */
public class GetRequestHandler extends RequestDispatcher {

    /**
     * Only a Content-Type header is set; target is the full request URL.
     */
    private RequestParams createParams(String target) {
        RequestParams params = new RequestParams(target);
        params.setHeader("Content-Type", "application/json");
        return params;
    }

    @Override
    protected void handleGet(Command command, Parser parser, final ResultListener listener) {
        RequestParams params = createParams(command.target);
        if (command.params != null && command.params.size() > 0) {
            // Keys are trimmed and values converted with toString, so a null value throws before
            // the request is sent.
            for (Map.Entry entry : (java.util.Set<Map.Entry>) command.params.entrySet()) {
                params.addBodyParameter(((String) entry.getKey()).trim(), entry.getValue().toString());
            }
        }

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                listener.onFailure(StringUtils.getStackTraceString(error));
            }

            // A cancelled request reaches neither onSuccess nor onFailure.
            @Override
            public void onCancelled(CancelledException ex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }
}
