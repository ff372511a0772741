package com.belrofen.module_core.api.param

import com.belrofen.module_core.constant.SpFile

/**
 * Body of the token request: the account and the store the token is for. TokenParam() carries the
 * logged-in account and the chosen store, each null when there is none, so with nobody logged in
 * it asks for a guest token.
 */
data class TokenParam(
    var accountId: Long? = SpFile.user.id.takeIf { it != 0L },
    var storeCode: String? = SpFile.store.storeCode.takeIf { it.isNotEmpty() }
)
