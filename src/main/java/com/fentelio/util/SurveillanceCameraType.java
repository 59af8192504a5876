/*
 * Camera kinds whose declaration order defines their int ids; byId falls back to NORMAL for
 * unknown ids.
 */
package com.fentelio.util;

public enum SurveillanceCameraType {
    NORMAL,
    THERMAL,
    PORTABLE,
    ADVANCED,
    PINHOLE;

    public static SurveillanceCameraType byId(int id) {
        SurveillanceCameraType[] values = values();
        return id >= 0 && id < values.length ? values[id] : NORMAL;
    }
}
