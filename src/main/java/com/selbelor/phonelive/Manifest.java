/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.selbelor.phonelive;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.selbelor.phonelive.permission.JPUSH_MESSAGE";
    }
}
