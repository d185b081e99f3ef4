/*
 * Checks StringUtils helpers that turn filter choices into request parameters, shorten phone
 * numbers for masking, hash text to MD5 hex and strip bracketed parts from type names.
 */
package com.prinelio.biddingmobile.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * StringUtils：筛选条件转请求参数、号码脱敏、签名用的md5、类型名去括号。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void filterSelectionsBecomeIndexParams() {
        List<String> options = Arrays.asList("全部", "施工", "监理", "设计");

        // Returns the option's position as a string, with "全部" counted as 0. An option not in the
        // list gives empty text.
        assertEquals("2", StringUtils.indexOfItem(options, "监理"));
        assertEquals("", StringUtils.indexOfItem(options, "勘察"));
        // Each comma-separated selection is mapped to its index, and the indexes are joined with
        // commas. The trailing comma adds nothing.
        assertEquals("1,3", StringUtils.indexesContainedIn(options, "施工,设计,"));
        assertEquals("", StringUtils.indexesContainedIn(options, ""));
        assertEquals("成都市,绵阳市", StringUtils.trimTrailingComma("成都市,绵阳市,"));
        assertEquals("成都市", StringUtils.trimTrailingComma("成都市"));
        // null gives an empty string instead of an error.
        assertEquals("", StringUtils.trimTrailingComma(null));
    }

    @Test
    public void truncateKeepsThePrefixForMasking() {
        // Keeps at most the first n characters. Shorter input comes back whole, and null gives
        // empty text.
        assertEquals("138", StringUtils.truncate("13812345678", 3));
        assertEquals("13", StringUtils.truncate("13", 3));
        assertEquals("", StringUtils.truncate(null, 3));
    }

    @Test
    public void md5HexIsLowerCaseAndZeroPadded() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtils.md5Hex(""));
        // The digest of the empty string contains a 00 byte, which checks that every byte is
        // printed as two lowercase digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.md5Hex("123456"));
    }

    @Test
    public void stripParenthesesRemovesChineseAndAsciiBrackets() {
        assertEquals("房屋建筑工程", StringUtils.stripParentheses("房屋建筑工程（一级）"));
        assertEquals("市政公用工程", StringUtils.stripParentheses("市政(二级)公用工程"));
        assertEquals("公路工程", StringUtils.stripParentheses("公路工程"));
        // Both bracket kinds are removed from the same string. A closing bracket with no opening
        // bracket before it stays, as the last case shows.
        assertEquals("市政公用工程", StringUtils.stripParentheses("市政(二级)公用工程（三级）"));
        assertEquals("公路)工程", StringUtils.stripParentheses("公路)工程(一级)"));
    }
}
