/*
 * Serializable order-list filter that converts into an OrderListParam request. A positive dayCount
 * takes precedence over the explicit startDate/endDate pair, and status and trade-type display
 * names are mapped to enum names. selectNothing detects the default state that reset restores.
 */
package com.belrofen.module_order.repository.entity;

import com.belrofen.module_core.constant.OrderStatusEnum;
import com.belrofen.module_core.constant.PaymentTypeEnum;
import com.belrofen.module_core.util.DateUtil;
import com.belrofen.module_core.util.NullUtil;
import com.belrofen.module_order.repository.param.OrderListParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderFilter implements Serializable {
    public String startDate = "";
    public String endDate = "";
    public int dayCount = 0;
    public List<String> orderStatusList = new ArrayList<>();
    public List<String> orderTradeTypeList = new ArrayList<>();

    /**
     * True only when every field is at its default: both dates empty, dayCount not positive and
     * both lists empty.
     */
    public boolean selectNothing() {
        return startDate.isEmpty() &&
                endDate.isEmpty() &&
                dayCount <= 0 &&
                orderTradeTypeList.isEmpty() &&
                orderStatusList.isEmpty();
    }

    public OrderListParam convert() {
        OrderListParam res = new OrderListParam();
        if (dayCount > 0) {
            long end = System.currentTimeMillis();
            // The range covers dayCount calendar days ending today: dayCount 1 gives start = now,
            // so today's start to today's end; dayCount 7 starts six days back.
            long start = end - (dayCount - 1) * DateUtil.DAY;
            res.setStartTime(DateUtil.getFormatDate(DateUtil.getDayStartTime(start)));
            res.setEndTime(DateUtil.getFormatDate(DateUtil.getDayEndTime(end)));
        } else {

            // Explicit dates get whole-day time bounds appended; either side may be absent, which
            // leaves that bound unset on the request.
            if (!NullUtil.isEmpty(startDate)) {
                res.setStartTime(startDate + " 00:00:00");
            }
            if (!NullUtil.isEmpty(endDate)) {
                res.setEndTime(endDate + " 23:59:59");
            }
        }

        // Lists are set on the request only when non-empty, so an empty selection leaves
        // OrderListParam's own default in place.
        if (orderStatusList.size() > 0) {
            List<String> statusValue = new ArrayList<>();
            for (String status : orderStatusList) {
                // Each display name goes through OrderStatusEnum.findByName, and the resulting
                // constant's name is what gets sent.
                statusValue.add(OrderStatusEnum.findByName(status).name());
            }
            res.setOrderStatusList(statusValue);
        }

        if (orderTradeTypeList.size() > 0) {
            List<String> tradeTypeValue = new ArrayList<>();
            for (String type : orderTradeTypeList) {
                // The mobile-pay label is sent as a fixed code instead of going through
                // PaymentTypeEnum; every other label is mapped by name.
                tradeTypeValue.add("移动支付".equals(type)?"APP_MUTIl_MOBILE_PAY": PaymentTypeEnum.findByName(type).name());
            }
            res.setOrderTradeTypeList(tradeTypeValue);
        }
        return res;
    }

    /**
     * Restores the state that selectNothing checks for; the lists are cleared in place, so any
     * other holder of the same list objects sees them emptied.
     */
    public void reset() {
        startDate = "";
        endDate = "";
        dayCount = 0;
        orderStatusList.clear();
        orderTradeTypeList.clear();
    }
}
