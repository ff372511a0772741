/*
 * Carries one store's daily and monthly income and moves it through an Android Parcel.
 * writeToParcel and CREATOR must keep the same field order. formatAmount picks one amount and
 * turns it into display text, or returns the placeholder when there is nothing to show.
 */
package com.belrofen.module_core.entity

import android.os.Parcel
import android.os.Parcelable
import com.belrofen.module_core.util.format
import java.math.BigDecimal

/**
 * 店铺收入对象
 * */
class StoreIncome(
        var calendar: String = "",
        var labelName: String = "",
        var monthTotalAmount: BigDecimal? = null,
        var storeCode: String = "",
        var totalAmount: BigDecimal? = null
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreIncome> {
            // Reads the fields in exactly the order writeToParcel wrote them. The amounts go
            // through Java serialization, so a null written there comes back as null.
            override fun createFromParcel(parcel: Parcel) = StoreIncome(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readString()!!,
                    parcel.readSerializable() as BigDecimal?)

            override fun newArray(size: Int): Array<StoreIncome?> = arrayOfNulls(size)
        }

        /**
         * @param income 店铺收入对象
         * @param today 为 true 时取当日金额，否则取当月金额
         * @param postfix 追加在金额后面的文本
         * */
        fun formatAmount(income: StoreIncome?, today: Boolean, postfix: String = ""): String {
            if (income == null) {
                return "暂无"
            }
            val amount = if (today) {
                income.totalAmount
            } else {
                income.monthTotalAmount
            }
            // compareTo ignores scale, so an amount of 0.00 counts as zero and shows the
            // placeholder, where equals would have let it through.
            if (amount != null && amount.compareTo(BigDecimal.ZERO) != 0) {
                return format(amount) + postfix
            }
            return "暂无"
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(calendar)
            writeString(labelName)
            writeSerializable(monthTotalAmount)
            writeString(storeCode)
            writeSerializable(totalAmount)
        }
    }


}
