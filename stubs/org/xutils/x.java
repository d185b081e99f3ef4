package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

/**
 * xUtils3 的替代实现（stubs/）：入口类，只提供 App 用到的 x.Ext.init 与 x.http()。
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {
        /** HTTP 替代实现不需要 Context：这里只接受调用，重复调用没有副作用。 */
        public static void init(Application application) {
        }
    }
}
