/*
 * Request body for applyJoin, pairing an account id with a store code.
 */
package com.belrofen.module_user.repository.param

data class JoinParam(
        var accountId: Long,
        var storeCode: String
)
