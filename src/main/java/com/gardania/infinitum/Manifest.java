/*
 * Holds the application's C2D_MESSAGE permission name as a constant.
 */
package com.gardania.infinitum;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.gardania.infinitum.permission.C2D_MESSAGE";
    }
}
