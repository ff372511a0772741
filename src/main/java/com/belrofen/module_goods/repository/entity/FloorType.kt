/*
 * Maps floor type codes to constants by exact name.
 */
package com.belrofen.module_goods.repository.entity

enum class FloorType {
    UNKNOWN, COMMON_FLOOR, PROMOTION_FLOOR, CATE_FLOOR;

    companion object {
        /**
         * Case-sensitive linear scan, so "cate_floor" or any unmatched code returns UNKNOWN.
         */
        fun findByName(code: String): FloorType {
            for (c in values()) {
                if (c.name == code) {
                    return c
                }
            }
            return UNKNOWN
        }
    }
}
