/*
 * Reply of joinStoreDetail: a store and a join record, either possibly null.
 */
package com.belrofen.module_user.repository.param

import com.belrofen.module_core.entity.Store

class JoinResp {
	var miniStore: Store? = null
	// 加入账号信息
	var joinStore: JoinStore? = null
}
