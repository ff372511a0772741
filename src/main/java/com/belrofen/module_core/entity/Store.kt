package com.belrofen.module_core.entity

import android.os.Parcel
import android.os.Parcelable
import com.belrofen.module_core.util.BeanUtil

/**
 * Adds the purchase, income, trial and join fields to BaseStore.
 */
class Store: BaseStore {

    //进货信息
    var purchaseResp: StoreOrder? = null
    //含营业额营业利润
    var orderResp: StoreIncome? = null

    //试用期剩余天数
    var trialRemainingDays: Int = -1

    //加盟信息
    var joinStoreItem: JoinStoreItem? = null

    /**
     * Matches the property initializers: no nested objects and trialRemainingDays -1.
     */
    constructor():this(null,null,-1,null)

    constructor(
        //进货信息
        purchaseResp: StoreOrder?,
        //营业额营业利润
        orderResp: StoreIncome?,
        //试用期剩余天数
        trialRemainingDays: Int,
        //加盟信息
        joinStoreItem: JoinStoreItem?
    ): super(){
        this.purchaseResp = purchaseResp
        this.orderResp = orderResp
        this.trialRemainingDays = trialRemainingDays
        this.joinStoreItem = joinStoreItem
    }

    /**
     * Layout is BaseStore's fields, a flag and StoreOrder, a flag and StoreIncome,
     * trialRemainingDays, then a flag and JoinStoreItem. A 1 flag means the object follows and 0
     * means null. createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        purchaseResp?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        orderResp?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(trialRemainingDays)
        joinStoreItem?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Store> {
        override fun createFromParcel(parcel: Parcel): Store {
            // The BaseStore fields are read first and copied into the Store built below.
            val base = BaseStore.createFromParcel(parcel)
            return Store(
                purchaseResp = parcel.readInt().let {
                    if (it != 0) {
                        StoreOrder.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                },
                orderResp = parcel.readInt().let {
                    if (it != 0) {
                        StoreIncome.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                },
                trialRemainingDays = parcel.readInt(),
                joinStoreItem = parcel.readInt().let {
                    if (it != 0) {
                        JoinStoreItem.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                }
            ).also { BeanUtil.copyProperties(base, it) }
        }

        override fun newArray(size: Int): Array<Store?> {
            return arrayOfNulls(size)
        }
    }

}
