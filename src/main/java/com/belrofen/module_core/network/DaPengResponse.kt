/*
 * Generic response wrapper whose payload is read from the JSON key success, or from data as an
 * alternate name.
 */
package com.belrofen.module_core.network

import com.google.gson.annotations.SerializedName

class DaPengResponse<T> {
    var responseCode: String? = null
    var responseMsg: String? = null
    var status: String? = null

    @SerializedName(value = "success", alternate = ["data"])
    var success: T? = null

    /**
     * Only status SUCCESS or 1 counts as success; null and any other value give false.
     */
    val isSuccess: Boolean
        get() = "SUCCESS" == status || "1" == status
}
