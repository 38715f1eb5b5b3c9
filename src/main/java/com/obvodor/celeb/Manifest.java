package com.obvodor.celeb;

public final class Manifest {

    public static final class permission {
        /**
         * Permission name made of the package name followed by ".permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE = "com.obvodor.celeb.permission.C2D_MESSAGE";
        /**
         * Signature permission that a sender must hold to reach the receivers the app registers for its own broadcasts.
         */
        public static final String INTERNAL_BROADCAST = "com.obvodor.celeb.permission.INTERNAL_BROADCAST";
    }
}
