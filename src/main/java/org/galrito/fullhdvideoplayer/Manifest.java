/*
 * Holds the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package org.galrito.fullhdvideoplayer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "org.galrito.fullhdvideoplayer.permission.C2D_MESSAGE";
    }
}
