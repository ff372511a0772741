package com.belrofen.module_core.constant

import android.content.Context
import android.content.SharedPreferences
import com.belrofen.module_core.ApplicationCore
import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.entity.Store
import com.belrofen.module_core.entity.User
import com.belrofen.module_core.util.GsonUtil

/**
 * App state kept across launches, in the SharedPreferences file "sp_file" of
 * ApplicationCore.instance. Callers use some members both as properties and as getX()/setX(), so
 * those have both forms (the property accessors get other JVM names).
 */
object SpFile {

    private val sp: SharedPreferences
        get() = ApplicationCore.instance.getSharedPreferences("sp_file", Context.MODE_PRIVATE)

    private fun getString(key: String): String = sp.getString(key, "") ?: ""

    private fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    /**
     * The logged-in user as JSON; empty when nobody is logged in.
     */
    val user_2: String
        get() = getString("user_2")

    /**
     * user_2 parsed; a new User when nobody is logged in. Setting it saves the JSON to user_2.
     */
    @get:JvmName("getUserValue")
    @set:JvmName("setUserValue")
    var user: User
        get() = GsonUtil.getInstance().fromJson(user_2, User::class.java) ?: User()
        set(value) = putString("user_2", GsonUtil.getInstance().toJson(value))

    fun getUser(): User = user

    fun setUser(user: User) {
        this.user = user
    }

    /**
     * The selected store as MiniStore JSON; empty when no store is chosen.
     */
    val store_2: String
        get() = getString("store_2")

    /**
     * store_2 turned into a Store; a new Store when no store is chosen. It is saved with setStore.
     */
    @get:JvmName("getStoreValue")
    val store: Store
        get() = (GsonUtil.getInstance().fromJson(store_2, MiniStore::class.java) ?: MiniStore()).transform()

    fun getStore(): Store = store

    fun setStore(miniStore: MiniStore) = putString("store_2", GsonUtil.getInstance().toJson(miniStore))

    /**
     * The selected store as Store JSON for H5; empty when no store is chosen.
     */
    val gsonStore: String
        get() = if (store_2.isEmpty()) "" else GsonUtil.getInstance().toJson(store)

    /**
     * The token sent as "Bearer token"; empty when none is saved.
     */
    @get:JvmName("getTokenValue")
    val token: String
        get() = getString("token")

    fun getToken(): String = token

    /**
     * Saves a new token and sets tokenTime to now, so ActivityCore counts the 24 hours from here
     * (also for callers that do not set tokenTime themselves).
     */
    fun putToken(token: String) {
        putString("token", token)
        tokenTime = System.currentTimeMillis()
    }

    fun deleteToken() = sp.edit().remove("token").apply()

    /**
     * When the token was saved, in milliseconds; 0 when never.
     */
    @set:JvmName("setTokenTimeValue")
    var tokenTime: Long
        get() = sp.getLong("tokenTime", 0L)
        set(value) = sp.edit().putLong("tokenTime", value).apply()

    fun setTokenTime(time: Long) {
        tokenTime = time
    }

    /**
     * The phone number of the last login.
     */
    var phone: String
        get() = getString("phone")
        set(value) = putString("phone", value)

    /**
     * Client type sent to H5 (Info.type) and to tracking (utype). Nothing sets it: every build is
     * the Android client.
     */
    const val type: String = "android"

    fun getType(): String = type

    /**
     * True once the user accepted the service agreement and privacy policy.
     */
    var accepted: Boolean
        get() = sp.getBoolean("accepted", false)
        set(value) = sp.edit().putBoolean("accepted", value).apply()

    /**
     * Hosts saved by HostDialog.
     */
    var api_url: String
        get() = getString("api_url")
        set(value) = putString("api_url", value)

    var h5_url: String
        get() = getString("h5_url")
        set(value) = putString("h5_url", value)

    /**
     * Forgets the user, the phone number, the store and the token.
     */
    fun logout() {
        sp.edit().remove("user_2").remove("phone").remove("store_2").remove("token").remove("tokenTime").apply()
    }

    /**
     * After login or an account refresh: when the saved store is still in stores, it is saved
     * again with the fresh data and true is returned. Otherwise the saved store is dropped and
     * false is returned, so the caller shows the store list.
     */
    fun selectedStore(stores: List<MiniStore>): Boolean {
        if (store_2.isNotEmpty()) {
            val storeCode = store.storeCode
            val found = stores.firstOrNull { it.store.storeCode == storeCode }
            if (found != null) {
                setStore(found)
                return true
            }
        }
        sp.edit().remove("store_2").apply()
        return false
    }
}
