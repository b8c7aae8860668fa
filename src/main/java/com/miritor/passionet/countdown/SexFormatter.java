/*
 * Maps sex code 1 to the literal label 男 and 2 to 女 through one shared instance; any other code,
 * for example 0, gives an empty string.
 */
package com.miritor.passionet.countdown;

/**
 * Turns the stored sex code into its label: 1 is 男 (R.string.man), 2 is 女 (R.string.woman),
 * anything else is empty.
 */
public class SexFormatter {

    private static final SexFormatter instance = new SexFormatter();

    private SexFormatter() {
    }

    public static SexFormatter getInstance() {
        return instance;
    }

    public String format(int sex) {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        }
        return "";
    }
}
