/*
 * Order payment states, each with a Chinese display text. Lookups turn a name or text received as
 * a string into a state, and a state into an icon resource id.
 */
package com.belrofen.module_core.constant;

import com.belrofen.module_core.R;

/**
 * @Description: 订单状态枚举
 */
public enum OrderStatusEnum {

    UNKNOWN("未知"),
    NON_PAYMENT("未支付"),
    PART_PAID("部分支付"),
    DONE("支付完成"),
    CANCELED("取消交易"),
    PART_REFUND("部分退款"),
    ALL_REFUND("全部退款"),
    PAYING("支付中");

    OrderStatusEnum(String desc) {
        this.desc = desc;
    }

    public String desc;

    /**
     * Matches either the constant name or its display text, so "DONE" and "支付完成" both give DONE.
     * Null or any unmatched string falls back to UNKNOWN instead of throwing.
     */
    public static OrderStatusEnum findByName(String name) {
        for (OrderStatusEnum orderStatusEnum : OrderStatusEnum.values()) {
            if (orderStatusEnum.name().equals(name)
                    || orderStatusEnum.desc.equals(name)) {
                return orderStatusEnum;
            }
        }
        return OrderStatusEnum.UNKNOWN;
    }

    public static int findIcon(String name) {
        OrderStatusEnum statusEnum = findByName(name);
        // Only DONE and ALL_REFUND get icons of their own. PART_PAID and every other state,
        // UNKNOWN included, share the partial-refund icon.
        switch (statusEnum) {
            case DONE:
                return R.mipmap.pay_success;
            case PART_PAID:
                return R.mipmap.refund_part;
            case ALL_REFUND:
                return R.mipmap.refund_all;
            default:
                return R.mipmap.refund_part;
        }
    }
}
