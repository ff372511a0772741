package com.belrofen.module_core.network

/**
 * Contravariant in T, so a callback for a supertype accepts subtype data.
 */
interface HttpCallback<in T> {
    fun onSuccess(data: T)

    fun onFail(msg: String)
}
