/*
 * Routes a Command to the handler method for its type: 1 to handleGet, 2 to handlePost, 3 to
 * handlePut and 4 to handleType4.
 */
package com.prinelio.biddingmobile.service;

import com.prinelio.common.callback.CommandDispatcher;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.parser.Parser;
import com.prinelio.common.request.Command;

/**
 * 按请求类型把请求派发到对应的处理方法
 * 子类可重写这些处理方法，以达到不同请求有不同设置的效果
 */
public class RequestDispatcher extends CommandDispatcher {
    @Override
    public void execute(Command command, Parser parser, ResultListener resultListener) {
        // A null command is dropped and the listener is never called.
        if (command == null) {
            return;
        }
        // Types outside 1 to 4 match no case, so nothing is sent and the listener is never called.
        switch (command.type) {
            case 1: {
                handleGet(command, parser, resultListener);
                break;
            }
            case 2: {
                handlePost(command, parser, resultListener);
                break;
            }
            case 3: {
                handlePut(command, parser, resultListener);
                break;
            }
            case 4: {
                handleType4(command, parser, resultListener);
                break;
            }
        }
    }

}
