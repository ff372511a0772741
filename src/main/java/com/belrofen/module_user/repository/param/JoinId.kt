package com.belrofen.module_user.repository.param

/**
 * Result of applyJoin: the id of the new franchise application.
 */
class JoinId {
	var id: Long? = null
}
