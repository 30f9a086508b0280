/*
 * Static string checks: a blank test that ignores surrounding whitespace, null-to-empty
 * conversion, and a test for any of a fixed set of punctuation characters.
 */
package com.dallevex.mcfloat.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Because of trim, whitespace-only text such as "  " counts as empty.
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 为空则放相应默认值
	 * @param str
	 * @return
	 */
	public static String nullToEmpty(String str)
	{
		return str == null?"":str;
	}

	/**
	 * 是否含有特殊字符
	 *
	 * @return 是否含有特殊字符
	 */
	public static boolean containsSpecialChars(String string)
	{
		boolean ret = false;
		// Matches any single one of $ , ' % & _ * + - ? = ! : | / ( ) { }, so "a_b" returns true
		// and "ab" returns false.
		String regEx = "[$,'%&_*+\\-?=!:|\\/(){\\}]";
		Pattern p;
		try{
			p = Pattern.compile(regEx);
			Matcher matcher = p.matcher(string);
			if (matcher.find()) { // 含有非法字符
				ret = true;
			}
		}catch(Exception ex)
		{
			// A null argument makes matcher throw a NullPointerException, which lands here, so the
			// method returns false.
			ex.printStackTrace();
		}

		return ret;
	}
}
