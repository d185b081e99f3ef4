/*
 * Base for request dispatchers: subclasses implement execute and override the handle methods for
 * the request types they serve. Any handle method left as is reports an unsupported-type failure
 * to the listener.
 */
package com.prinelio.common.callback;

import com.prinelio.common.parser.Parser;
import com.prinelio.common.request.Command;

/**
 * 请求派发的基类，子类按请求类型重写 handleGet、handlePost、handlePut、handleType4
 */
public abstract class CommandDispatcher {

    public abstract void execute(Command command, Parser parser, ResultListener resultListener);

    protected void handleGet(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    protected void handlePost(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    protected void handlePut(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    protected void handleType4(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    /**
     * With a null listener the failure is dropped; otherwise the message ends with the numeric
     * type, e.g. type 4 appends 4.
     */
    private void unsupported(Command command, ResultListener resultListener) {
        if (resultListener != null) {
            resultListener.onFailure("不支持的请求类型：" + command.type);
        }
    }
}
