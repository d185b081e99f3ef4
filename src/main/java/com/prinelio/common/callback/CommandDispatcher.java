package com.prinelio.common.callback;

import com.prinelio.common.parser.Parser;
import com.prinelio.common.request.Command;

/**
 * 请求派发的基类，子类按请求类型重写 handleType1..4
 */
public abstract class CommandDispatcher {

    public abstract void dispatch(Command command, Parser parser, ResultListener resultListener);

    public void execute(Command command, Parser parser, ResultListener resultListener) {
        dispatch(command, parser, resultListener);
    }

    public void request(Command command, Parser parser, ResultListener resultListener) {
        dispatch(command, parser, resultListener);
    }

    public void sendRequest(Command command, Parser parser, ResultListener resultListener) {
        dispatch(command, parser, resultListener);
    }

    public void send(Command command, Parser parser, ResultListener resultListener) {
        dispatch(command, parser, resultListener);
    }

    protected void handleType1(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    protected void handleType2(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    protected void handleType3(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    protected void handleType4(Command command, Parser parser, ResultListener resultListener) {
        unsupported(command, resultListener);
    }

    private void unsupported(Command command, ResultListener resultListener) {
        if (resultListener != null) {
            resultListener.onFailure("不支持的请求类型：" + command.type);
        }
    }
}
