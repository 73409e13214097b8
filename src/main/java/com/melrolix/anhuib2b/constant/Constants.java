/*
 * Holds the shared string CheckCode in a public, non-final static field.
 */
package com.melrolix.anhuib2b.constant;

public class Constants {

    public static String checkCode = "CheckCode";
}
