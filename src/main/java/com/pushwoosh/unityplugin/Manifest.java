/*
 * Holds the same C2D_MESSAGE permission string as the Manifest class one package up.
 */
package com.pushwoosh.unityplugin;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "gamebaidoithuong.baivip68.taixiu.permission.C2D_MESSAGE";
    }
}
