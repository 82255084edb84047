/*
 * Holds the permission name string for this app's cloud-to-device messages.
 */
package com.welnoro.nekadarkaldi;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.welnoro.nekadarkaldi.permission.C2D_MESSAGE";
    }
}
