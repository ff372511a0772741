package com.belrofen.module_core.util

import android.content.Context
import com.belrofen.module_core.ApplicationCore
import java.util.UUID

object DeviceUtil {

    /**
     * Id of this session; generateSessionId makes a new one at each app start.
     */
    var sessionId: String = newId()
        private set

    fun generateSessionId() {
        sessionId = newId()
    }

    /**
     * Id of this install: made on first use and kept in the SharedPreferences file "device", so it
     * stays the same until the app data is cleared.
     */
    fun getDeviceId(): String {
        val sp = ApplicationCore.instance.getSharedPreferences("device", Context.MODE_PRIVATE)
        val saved = sp.getString("deviceId", "") ?: ""
        if (saved.isNotEmpty()) {
            return saved
        }
        val id = newId()
        sp.edit().putString("deviceId", id).apply()
        return id
    }

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")
}
