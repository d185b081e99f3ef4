/*
 * String helpers: an emptiness test that treats null as empty, the full stack trace of a throwable
 * as text, and a plain substring.
 */
package com.prinelio.common.app;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace, causes included, into the StringWriter, whose contents
        // become the result.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String substring(String str, int start, int end) {
        return str.substring(start, end);
    }
}
