package com.belrofen.module_user.repository.param

/**
 * Request body for updateAccountById: the account and its new head image.
 */
class UserParam {
	var id: Long = 0
	var headUrl: String = ""
}
