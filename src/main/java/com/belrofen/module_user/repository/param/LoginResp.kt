/*
 * Reply of loginByAPP: a token plus an account that may be null.
 */
package com.belrofen.module_user.repository.param

import com.belrofen.module_core.entity.User

class LoginResp {
	var token: String = ""
	// 小程序账号信息
	var miniAccount: User? = null
}
