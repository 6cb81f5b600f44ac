/*
 * Holds shared static values: two string prefixes and a mutable counter that any class can change.
 */
package com.ixvoro.hash.tag.Utils;

public class AppConfig {

    public static String storeUrl = "\n" +
            " https://play.google.com/store/apps/details?id=";
    public static String marketUrl = "market://details?id=";
    public static int counter = 0;
}
