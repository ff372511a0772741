package com.belrofen.module_core.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

const val format_comma = "###,###" //千位分隔符
const val format_decimal = "#0.00"//小数点形成后两位

fun format(value: Double?, replace: String? = null): String? {
    if (null == value) return replace
    val decimalFormat = DecimalFormat(format_decimal)
    decimalFormat.roundingMode = RoundingMode.HALF_UP
    // valueOf keeps the decimal digits, so HALF_UP turns 2.345 into "2.35"; 1234.5 gives
    // "1234.50", with no grouping.
    val bigDecimal = BigDecimal.valueOf(value)
    return decimalFormat.format(bigDecimal)
}

fun format(str: String): String? {
    // Non-numeric text is returned unchanged.
    val value = str.toDoubleOrNull() ?: return str
    return format(value)
}

fun BigDecimal.format(): String {
    return BigDecimalUtil.format(this)
}

fun trimZero(str: String): String {
    return str
}

/**
 * BigDecimal form of format(Double?): two decimals, "" for null. Its JVM name differs from the
 * extension BigDecimal.format(), whose JVM signature is the same.
 */
@JvmName("formatDecimal")
fun format(value: BigDecimal?): String {
    return value?.format() ?: ""
}
