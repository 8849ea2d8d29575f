package com.miratix.docvadis;

public final class Manifest {
    /**
     * Holds custom permission names, prefixed with this app's package name.
     */
    public static final class permission {
        /**
         * Permission required to receive push notifications.
         */
        public static final String C2D_MESSAGE = "com.miratix.docvadis.permission.C2D_MESSAGE";
    }
}
