/*
 * Mutable public static fields that every phone-list screen reads and writes with no instance.
 * Each sort order has a name for the request, a numeric code, a next page index and a total.
 * Nothing here resets them, so they last as long as the process, and tests reset the page indexes
 * themselves.
 */
package com.melrolix.anhuib2b.constant;

/**
 * Shared state of the phone list: the five sort orders of qryPhoneList.do by name and by code
 * (0 to 4), and each order's next page index (from 1) and total.
 */
public class GlobalState {
    public static String defaultReqTypeName = "priceUp";
    public static String priceDownReqTypeName = "priceDown";
    public static String salesReqTypeName = "sales";
    public static String popularityReqTypeName = "popularity";
    public static String registerDateReqTypeName = "registerDate";

    /**
     * Each code lines up with the name of the same order above, from 0 for defaultReqTypeName to 4
     * for registerDateReqTypeName.
     */
    public static int defaultReqType = 0;
    public static int priceDownReqType = 1;
    public static int salesReqType = 2;
    public static int popularityReqType = 3;
    public static int registerDateReqType = 4;

    /**
     * Page indexes start at 1 and totals at 0. AppTestBase puts the five page indexes back to 1
     * before every test because these statics outlive a single test.
     */
    public static int defaultPageIndex = 1;
    public static int priceDownPageIndex = 1;
    public static int salesPageIndex = 1;
    public static int popularityPageIndex = 1;
    public static int registerDatePageIndex = 1;

    public static int defaultTotal = 0;
    public static int priceDownTotal = 0;
    public static int salesTotal = 0;
    public static int popularityTotal = 0;
    public static int registerDateTotal = 0;

    public static int pageIndex = 1;

    /**
     * The ranking's request type: hot phones by sales.
     */
    public static String phoneListReqType = salesReqTypeName;
}
