package com.belrofen.module_core.api.param

/**
 * Body of the token request: the account and the store the token is for. Both null (TokenParam())
 * asks for a guest token.
 */
data class TokenParam(var accountId: Long? = null, var storeCode: String? = null)
