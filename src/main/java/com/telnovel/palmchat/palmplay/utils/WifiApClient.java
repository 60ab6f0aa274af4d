/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package com.telnovel.palmchat.palmplay.utils;

public class WifiApClient {
}
