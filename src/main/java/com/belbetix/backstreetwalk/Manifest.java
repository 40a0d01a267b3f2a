/*
 * Holds the custom MAPS_RECEIVE permission name as a string constant.
 */
package com.belbetix.backstreetwalk;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.belbetix.backstreetwalk.permission.MAPS_RECEIVE";
    }
}
