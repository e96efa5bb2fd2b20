/*
 * Holds the permission string name for this package.
 */
package com.dalnodor.canimalsdiary;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalnodor.canimalsdiary.permission.C2D_MESSAGE";
    }
}
