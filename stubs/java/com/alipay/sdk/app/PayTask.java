/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). Alipay is not rebuilt:
 * it answers as a device without Alipay, so a payment never goes through (resultStatus 4000).
 * Only a test's own call to setResultStatus gives another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** 返回 "resultStatus={..};memo={..};result={..}" 形式的结果 */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }

    /** For tests only: the resultStatus that pay answers with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }
}
