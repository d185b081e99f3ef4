/*
 * One request as plain public fields: a target, a raw Map of parameters and an int type that
 * CommandDispatcher names in its message when a type is unsupported.
 */
package com.prinelio.common.request;

import java.util.Map;

/**
 * 一次请求：目标地址、参数和请求类型（1 GET，2 POST，3 PUT）
 */
public class Command {
    public String target;
    public Map params;
    public int type;

    public Command(String target, Map params, int type) {
        this.target = target;
        this.params = params;
        this.type = type;
    }
}
