package com.belrofen.module_core.entity

/**
 * User 实体类
 */
class User {
    /** 用户id  */
    var id: Long = 0

    /**
     * Nullable, unlike id, so an absent value stays distinct from 0.
     */
    var applyJoinId: Long? = null

    /** 店铺数  */
    var storeCount: Int = 0

    /** 用户昵称  */
    var name: String = ""

    /**
     * 员工类型
     */
    var clerkType: String = ""

    /**
     * 是否删除
     */
    var deleted: String = ""

    /** 手机号  */
    var phone: String = ""

    /** 用户头像地址  */
    var headUrl: String = ""
}
