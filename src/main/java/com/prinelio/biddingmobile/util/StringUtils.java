/*
 * String helpers: trimming one trailing comma, truncation, finding an item's index in a list,
 * lowercase MD5 hex, listing which list items occur in a string, and removing bracketed text.
 * Index results are returned as strings, with "" meaning "none". indexesContainedIn builds a
 * comma-joined string and relies on trimTrailingComma to remove the last separator.
 */
package com.prinelio.biddingmobile.util;

import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * @For 字符串工具类
 */

public class StringUtils {
	
	/**
     * 去除字符串尾部的逗号(,)
     *
     * @return 返回去除尾部逗号后的字符串
     */
	public static String trimTrailingComma(String str) {
		
		String s = "";
		
		if(com.prinelio.common.app.StringUtils.isEmpty(str))
			return s;
		
		// Only one comma is removed: "a,," gives "a,".
		if(str.endsWith(","))
			s = str.substring(0, str.length() - 1);
		else 
			s = str;
		
		return s;
	}
	
	/**
     * 字符串截取
     *
     * @param str    要截取的字符
     * @param length 截取长度
     * @return 返回截取后的字符串
	 */
	public static String truncate(String str, int length) {
        
        if (TextUtils.isEmpty(str)) return "";
        
        // Strings shorter than length come back unchanged; longer ones are cut by the shared
        // common helper.
        if (str.length() < length) return str;
        
        return com.prinelio.common.app.StringUtils.substring(str, 0, length);
    }
	
	/**
     * 查找字符串items在list列表的下标
     *
     * @param list  字符串列表
     * @param items 从list列表中查找items的下标
     * @return 返回查找的下标
     */
	public static String indexOfItem(List<String> list, String items) {
		
		if (list == null || list.size() == 0 || TextUtils.isEmpty(items)) return "";
		
		int len = list.size();
		
		for (int i = 0; i < len; i++) {
			
			// The first match wins: ["a","b","a"] with "a" gives "0"; no match gives "".
			if (items.equals(list.get(i))) return String.valueOf(i);
		}
        
		return "";
	}
	
	/**
     * 返回小写MD5
     *
     * @param value 要创建md5的内容
     * @return 返回md5的字符串
     */
	public static String md5Hex(String value){

		try {

			MessageDigest md5 = null;

			// Both branches build the same hex; this one encodes the input as explicit UTF-8, the
			// other uses the platform default charset.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				md5 = MessageDigest.getInstance("MD5");
				byte[] bytes = md5.digest(value.getBytes(StandardCharsets.UTF_8));

				StringBuilder hexValue = new StringBuilder(bytes.length * 2);

				for (byte b : bytes) {

					int val = ((int) b) & 0xff ;

					// Each byte becomes exactly two hex digits: 0x0a gives "0a", not "a".
					if (val < 16) hexValue.append('0');

					hexValue.append(Integer.toHexString(val));
				}

				return hexValue.toString();
			}

			md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(value.getBytes());

			StringBuilder hexValue = new StringBuilder(bytes.length * 2);

			for (byte b : bytes) {

				int val = ((int) b) & 0xff ;

				if (val < 16) hexValue.append('0');

				hexValue.append(Integer.toHexString(val));
			}

			return hexValue.toString();

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		
		// Null is returned only when no MD5 implementation is available.
		return null;
	}

	/**
	 * 所含的item字符串列表
	 *
	 * @param list items列表
	 * @param source 要查找的源字符串
	 * @return 返回所含有的item
	 */
	public static String indexesContainedIn(List<String> list, String source) {

		if (list == null || list.size() == 0 || TextUtils.isEmpty(source)) return "";

		int len = list.size();
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < len; i++) {

			// This is a substring test, so an empty list item matches every source. Example:
			// ["ab","c","x"] with "abc" builds "0,1," and returns "0,1".
			if (source.contains(list.get(i))) {
				buffer.append(i + ",");
			}
		}

		return trimTrailingComma(buffer.toString());
	}

	/**
	 * 去除中英文括号内容
	 * @param s 输入的字符串
	 * @return 去除括号后的字符串
	 */
	public static String stripParentheses(String s) {

		if (!TextUtils.isEmpty(s)) {

			// Full-width brackets are first made ASCII so both kinds are removed the same way.
			s = s.replace('（', '(');
			s = s.replace('）', ')');

			// Each pass cuts from the first '(' to the first ')' after it. "x（y）z" gives "xz",
			// while nested "a(b(c)d)e" gives "ad)e". A '(' with no ')' after it is left in place.
			while (s.indexOf('(') != -1 && s.indexOf(')', s.indexOf('(')) != -1) {

				String subStr1 = s.substring(0, s.indexOf('('));
				String subStr2 = s.substring(s.indexOf(')', s.indexOf('(')) + 1);
				s = subStr1 + subStr2;
			}
		}

		return s;
	}
}
