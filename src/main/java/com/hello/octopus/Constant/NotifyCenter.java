/*
 * Holds process-wide boolean flags as mutable public statics that any class can set and read, so
 * one part of the app can leave a flag for another to check. The fields are neither volatile nor
 * guarded by a lock, so under the Java memory model a write on one thread is seen on another only
 * through some other synchronization.
 */
package com.hello.octopus.Constant;

/**
 * 群发送信息中心
 */

public class NotifyCenter {

    //仿真
    public static boolean isDev = false;
    public static boolean isBindCard = false;
    public static boolean isLogin = false;
    public static boolean isLogout = false;
    public static boolean isRefreshCollect = false;
    public static boolean isRefreshOrder = false;
    public static boolean isChangeInfo = false;
    public static boolean isHasNew = false;
    public static boolean isNewOrder = false;
    public static boolean isHasCurrentOrder = false;
    public static boolean isAdd = false;
    public static boolean isRefresh = false;
    public static boolean isArgee = false;
    public static boolean isAddBlack = false;
    public static boolean isRemoveBlack = false;
    public static boolean isRefreshRedCount = false;
    public static boolean isToChat = false;
    public static boolean isReCharge = false;
    public static boolean isOrdering = false;
    public static boolean isDeleteFriend = false;
    public static boolean isRequestLocation = false;


    /**
     * These three start true; every flag above starts false.
     */
    public static boolean isfirstrequest = true; //判断titlecount是否为最新
    public static boolean isfirstreq = true; //判断城市页的请求是否最新
    public static boolean isHasNoCity = true;  //判断点击城市是否一致
    public static boolean isAddNickName = false;


}
