/*
 * Holds the fields of one tracking event. Phone, store, member and type values are read from
 * SpFile when each instance is built.
 */
package com.belrofen.module_core.ui.event

import com.belrofen.module_core.constant.SpFile

class EventValue {
    var sku_no: String? = null //建议sku
    var position: String? = null //位置
    var index: Int? = null //第几个
    var content: String? = null //文本
    var order_status: String? = null //状态
    var type: String? = null //分类

    var phone: String? = SpFile.phone

    /**
     * store_code and member_id stay null while store_2 or user_2 is empty.
     */
    var store_code: String? = if (SpFile.store_2.isEmpty())  null else SpFile.store.storeCode //所属店铺,直接获取全局的固定,除非有判断
    var member_id: Long? = if (SpFile.user_2.isEmpty()) null else SpFile.user.id    //所属用户
    var utype: String? = SpFile.type // 想要多渠道在这里设置
}
