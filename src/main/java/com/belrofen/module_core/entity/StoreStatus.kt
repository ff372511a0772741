/*
 * Lists the store lifecycle states and maps a status name string to one of them.
 */
package com.belrofen.module_core.entity

enum class StoreStatus {
    /**
     * 未知
     * */
    UNKNOWN,
    /**
     * 待开业
     * */
    TOBE_OPEN,

    /**
     * 营业中
     * */
    IN_OPERATION,

    /**
     * 已停业
     * */
    CLOSED,

    /**
     * 试营业中
     * */
    TRIAL_OPENING,

    /**
     * 试营业结束
     * */
    TRIAL_END;

    companion object {
        /**
         * Matches the exact, case-sensitive constant name, so "closed" or an unlisted value yields
         * UNKNOWN instead of throwing.
         */
        fun findByName(code: String): StoreStatus {
            StoreStatus.values().forEach {
                if (it.name == code) {
                    return it
                }
            }
            return UNKNOWN
        }

    }
}
