/*
 * Holds the server's endpoint names. post appends each one directly to the server_url string, so a
 * name here is exactly the path that is called. All of them are used with form posts except
 * uploadImg, which carries raw bytes.
 */
package com.example.zhtrip.netUtls;

import java.util.HashMap;

/**
 * 接口路径，拼在设置 server_url 之后
 */
public class Api {
    /**
     * Each value equals its field name, so the Java constant and the path sent on the wire are the
     * same text.
     */
    public static final String queryInfo = "queryInfo";
    public static final String queryOrderList = "queryOrderList";
    public static final String queryMyAllOrder = "queryMyAllOrder";
    public static final String applicationView = "applicationView";
    public static final String queryMyBusiness = "queryMyBusiness";
    public static final String work = "work";
    public static final String queryPushOrder = "queryPushOrder";
    public static final String grabOrder = "grabOrder";
    public static final String queryOrderInfo = "queryOrderInfo";
    public static final String orderStateSocket = "orderStateSocket";
    public static final String process = "process";
    public static final String confirmFees = "confirmFees";
    public static final String queryReassignMoney = "queryReassignMoney";
    public static final String reassign = "reassign";
    public static final String queryCrossCityOrder = "queryCrossCityOrder";
    public static final String setOrderCrossCitySort = "setOrderCrossCitySort";
    public static final String getServiceAgencies = "getServiceAgencies";
    /**
     * Takes the raw image bytes rather than a form, and its answer carries the URL in data.
     */
    public static final String uploadImg = "uploadImg";
    public static final String addRefuelExpense = "addRefuelExpense";
    public static final String addTollExpense = "addTollExpense";
    public static final String addParkingExpense = "addParkingExpense";
    public static final String addMaintainExpense = "addMaintainExpense";
    public static final String addTInsuranceExpense = "addTInsuranceExpense";
    public static final String getAuthList = "getAuthList";
    public static final String queryMessage = "queryMessage";
    public static final String queryTotalRevenue = "queryTotalRevenue";
    public static final String withdraw = "withdraw";
    public static final String queryWithdrawal = "queryWithdrawal";
    public static final String queryPenalties = "queryPenalties";

    /**
     * The common request map. Values may be null; callNet leaves those out.
     */
    public static HashMap<String, Object> map() {
        // A fresh map per call, so one request's parameters never carry into another.
        return new HashMap<>();
    }
}
