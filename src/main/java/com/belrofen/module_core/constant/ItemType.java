/*
 * Integer view-type codes that tell list adapters which row layout to build for an entry. The
 * codes run consecutively from 0x10 to 0x22 with no gaps or repeats, so each code picks exactly
 * one layout.
 */
package com.belrofen.module_core.constant;

/**
 * @Description: 列表条目类型
 */
public class ItemType {
    public static final int main_head = 0x10;
    public static final int main_order = 0x11;
    public static final int main_banner = 0x12;
    public static final int main_list = 0x13;
    public static final int order_head = 0x14;
    public static final int order_list = 0x15;
    public static final int order_discount = 0x16;
    public static final int order_payment = 0x17;
    public static final int filter_head = 0x18;
    public static final int filter_title = 0x19;
    public static final int string_line = 0x1a;
    public static final int refund_foot = 0x1b;
    public static final int refund_title = 0x1c;
    public static final int main_module = 0x1d;
    public static final int floor_goods = 0x1e;
    public static final int floor_title = 0x1f;
    public static final int floor_banner = 0x20;
    public static final int order_filter = 0x21;
    /**
     * A new type should take the next free code, 0x23. Reusing a code would make two layouts
     * indistinguishable to the adapter.
     */
    public static final int floor_image = 0x22;

}
