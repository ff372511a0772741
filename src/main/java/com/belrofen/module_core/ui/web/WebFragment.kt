package com.belrofen.module_core.ui.web

/**
 * User-facing payment status messages, kept in Chinese for display.
 */
const val pay_success="支付成功"
const val pay_error="支付发生了错误"
const val pay_not="未支付"
const val pay_cancel="用户取消了支付"
const val pay_net_error="网络连接出错"
const val pay_error_unknown="未知错误"
const val paying="正在处理中"
