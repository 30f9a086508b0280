/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.netease.mc.mi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.netease.minecraftpe.permission.C2D_MESSAGE";
    }
}
