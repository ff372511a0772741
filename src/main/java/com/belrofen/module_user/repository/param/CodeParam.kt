/*
 * Request body for loginByAPP, pairing a phone number with its code.
 */
package com.belrofen.module_user.repository.param

class CodeParam {
	var code: String = ""
	var phone: String = ""
}
