/*
 * Sends GET, POST and PUT commands through xUtils with a JSON content type, mobile API version 2
 * and the Android client type as headers, and reports each response string or error stack trace to
 * the ResultListener. GET copies every command parameter into the request. POST and PUT send a
 * single parameter value as the raw body.
 */
package com.prinelio.biddingmobile.service;

import com.prinelio.biddingmobile.constant.MobileClientTypeEnum;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发送带移动端接口版本和客户端类型请求头的GET、POST、PUT请求
 */
public class RestRequestHandler extends RequestDispatcher {

    private RequestParams createParams(String target) {
        RequestParams mParams = new RequestParams(target);
        mParams.setHeader("Content-Type", "application/json");
        // Both custom headers are added to every request this class sends.
        mParams.setHeader("MobileAPIVersion", "2");
        // The enum constant's key is sent as its decimal string.
        mParams.setHeader("MobileClientType", MobileClientTypeEnum.安卓.getKey() + "");
        return mParams;
    }

    @Override
    protected void handleGet(Command command, Parser parser, final ResultListener listener) {
        RequestParams params = createParams(command.target);
        if (command.params != null && command.params.size() > 0) {
            // Keys are trimmed and values converted with toString; a null value throws before the
            // request is sent.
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

            // A cancelled request reaches neither listener method.
            @Override
            public void onCancelled(CancelledException ex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void handlePost(Command command, Parser parser, final ResultListener listener) {
        RequestParams params = createParams(command.target);
        if (command.params != null && command.params.size() > 0) {
            // Each entry replaces the body, so only the value of the last entry in iteration order
            // is sent and all keys are ignored; a command should carry a single entry holding the
            // body text.
            for (Map.Entry entry : (java.util.Set<Map.Entry>) command.params.entrySet()) {
                params.setBodyContent(entry.getValue().toString());
            }
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                listener.onFailure(StringUtils.getStackTraceString(error));
            }

            @Override
            public void onCancelled(CancelledException ex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void handlePut(Command command, Parser parser, final ResultListener listener) {
        RequestParams params = createParams(command.target);
        if (command.params != null && command.params.size() > 0) {
            // Same body rule as handlePost: the last entry's value becomes the whole body.
            for (Map.Entry entry : (java.util.Set<Map.Entry>) command.params.entrySet()) {
                params.setBodyContent(entry.getValue().toString());
            }
        }
        // PUT goes through the generic request method with HttpMethod.PUT.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                listener.onFailure(StringUtils.getStackTraceString(error));
            }

            @Override
            public void onCancelled(CancelledException ex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void handleType4(Command command, Parser parser, ResultListener resultListener) {
        // Keeps the parent's behaviour for type-4 commands.
        super.handleType4(command, parser, resultListener);
    }
}
