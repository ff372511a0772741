/*
 * Request body for joinStoreDetail, giving the id of the join record.
 */
package com.belrofen.module_user.repository.param

data class JoinIdParam(
        var id: Long
)
