/*
 * Bundles a BaseStore with optional purchase, income and join data plus the trial's remaining
 * days, and can turn itself into a flat Store. transform copies the base fields onto a new Store
 * through BeanUtil, then sets the extra fields directly. When parcelled, each nullable nested part
 * is written as a 1 or 0 flag followed by its contents, while the BaseStore goes through
 * writeParcelable. createFromParcel must read all of these in exactly the order they were written.
 */
package com.belrofen.module_core.entity

import android.os.Parcel
import android.os.Parcelable
import com.belrofen.module_core.util.BeanUtil

/**
 * 门店信息，可通过 transform 转为 Store。
 */
class MiniStore(
    //进货信息
    var purchaseResp: StoreOrder? = null,
    //含营业额营业利润
    var orderResp: StoreIncome? = null,

    //store基本信息
    var store: BaseStore = BaseStore(),

    //试用期剩余天数
    var trialRemainingDays: Int = -1,

    //加盟信息
    var joinStoreItem: JoinStoreItem? = null

) : Parcelable {


    //将MiniStore转化为Store
    fun transform(): Store{
        val store = Store()
        //属性拷贝 base部分
        BeanUtil.copyProperties(this.store,store)
        //extends部分
        store.purchaseResp = this.purchaseResp
        // These are reference assignments, so the Store and this MiniStore share the same nested
        // objects, and a change made through one is seen through the other.
        store.orderResp = this.orderResp
        store.trialRemainingDays = this.trialRemainingDays
        store.joinStoreItem = this.joinStoreItem
        return store
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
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
        // Unlike the flagged nested parts, writeParcelable also records the class, so
        // readParcelable can find its CREATOR; this is why a class loader is passed when reading.
        parcel.writeParcelable(store, flags)
        parcel.writeInt(trialRemainingDays)
        joinStoreItem?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MiniStore> {
        override fun createFromParcel(parcel: Parcel): MiniStore {
            return MiniStore(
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
                store = parcel.readParcelable<BaseStore>(MiniStore::class.java.classLoader)!!,
                trialRemainingDays = parcel.readInt(),
                joinStoreItem = parcel.readInt().let {
                    if (it != 0) {
                        JoinStoreItem.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<MiniStore?> {
            return arrayOfNulls(size)
        }
    }
}
