/*
 * Holds one permission name constant for the application package.
 */
package com.evvenix.dota2;

public final class Manifest {
    public static final class permission {
        public static final String dota2="getui.permission.GetuiService.com.evvenix.dota2";
    }
}
