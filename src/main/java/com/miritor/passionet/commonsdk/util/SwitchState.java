/*
 * Holds five process-wide Boolean flags, all false at start. They are read and written through
 * static getters and setters or directly through the public fields.
 */
package com.miritor.passionet.commonsdk.util;

public final class SwitchState {
    /**
     * The fields are boxed and public, so a flag can be set to null, and unboxing a null flag then
     * throws NullPointerException.
     */
    public static Boolean flagOne = false;
    public static Boolean flagTwo  = false;
    public static Boolean flagThree  = false;
    public static Boolean flagFour  = false;
    public static Boolean flagFive  = false;

    public static Boolean getFlagOne() {
        return flagOne;
    }

    public static void setFlagOne(Boolean flagOne) {
        SwitchState.flagOne = flagOne;

    }

    public static Boolean getFlagTwo() {
        return flagTwo;
    }

    public static void setFlagTwo(Boolean flagTwo) {
        SwitchState.flagTwo = flagTwo;

    }

    public static Boolean getFlagThree() {
        return flagThree;
    }

    public static void setFlagThree(Boolean flagThree) {
        SwitchState.flagThree = flagThree;
    }

    public static Boolean getFlagFour() {
        return flagFour;
    }

    public static void setFlagFour(Boolean flagFour) {
        SwitchState.flagFour = flagFour;
    }

    public static Boolean getFlagFive() {
        return flagFive;
    }

    public static void setFlagFive(Boolean flagFive) {
        SwitchState.flagFive = flagFive;
    }
}
