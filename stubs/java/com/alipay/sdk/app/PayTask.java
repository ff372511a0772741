// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the served SDK, without the Alipay app, pays through
// Alipay's H5 cashier and gateways on the internet): no payment is made here, so every order ends as cancelled
// by the user, resultStatus 6001, in the result map the real payV2 answers with.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the real call would (callers run it off the main thread) and answers "cancelled". */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
