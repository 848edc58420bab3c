/*
 * Holds, as constants, the custom permission names for cloud-to-device messages, map reception and
 * ADM messages, each sharing one prefix built on the package name.
 */
package com.zalnovio.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalnovio.app_f22524b9e6174434b5580970f0a2320b.app.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.zalnovio.app_f22524b9e6174434b5580970f0a2320b.app.permission.MAPS_RECEIVE";
        public static final String RECEIVE_ADM_MESSAGE = "com.zalnovio.app_f22524b9e6174434b5580970f0a2320b.app.permission.RECEIVE_ADM_MESSAGE";
    }
}
