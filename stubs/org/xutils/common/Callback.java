package org.xutils.common;

/**
 * xUtils3 的替代实现（stubs/）：请求回调接口。
 * CancelledException 是成员类型，匿名 CommonCallback 里可以不带前缀直接写。
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /**
     * Only a no-argument constructor is given here, whereas the xUtils3 class takes a detail
     * message.
     */
    class CancelledException extends RuntimeException {
    }
}
