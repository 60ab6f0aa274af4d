/*
 * Two-value gender enum whose static helpers return the constant names as strings, with F as the
 * default.
 */
package com.telnovel.palmchat.palmplay.enumclass;

public enum Gender {

    M,
    F;

    public static String getDefault() {

        return F.toString();
    }

    public static String getM() {

        return M.toString();
    }

    public static String getF() {

        return F.toString();
    }
}
