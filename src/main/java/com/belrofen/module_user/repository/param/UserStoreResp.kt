/*
 * Reply of getAccountStoreByPhone: the stores, a token, the account and a join record. The list
 * starts empty and the objects start null.
 */
package com.belrofen.module_user.repository.param

import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.entity.User

class UserStoreResp {
	// 用户在的小程序信息列表
	var miniStores: List<MiniStore> = emptyList()
	var token: String = ""
	// 小程序账号信息
	var miniAccount: User? = null
	// 加入账号信息
	var joinStore: JoinStore? = null
}
