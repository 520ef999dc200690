// Stands in for the Alipay SDK PayTask: no payment is made, pay() answers "not paid" (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean testPaid;

    public PayTask(Activity activity) {
    }

    // Only tests call this, to make pay() answer paid (9000).
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (testPaid) {
            return "resultStatus={9000};memo={处理成功};result={}";
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
