/*
 * Concatenating floats gives text such as "1.0,2.0,3.0" for (1, 2, 3); parseFloat trims first, so
 * spaces around a part are accepted.
 */
package com.selbezo.pesdk.mcfloat.util;

/**
 * 坐标字符串的拼接与解析，格式为 "x,y,z"
 */
public class McFloatUtil {
    public static final String LOC_SEPARATOR = ",";

    public static String getLocationString(float x, float y, float z) {
        return x + LOC_SEPARATOR + y + LOC_SEPARATOR + z;
    }

    public static float parseFloat(String str) {
        return Float.parseFloat(str.trim());
    }
}
