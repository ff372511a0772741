/*
 * Subclasses JCommonService with no overrides, so all behavior comes from the base class.
 */
package com.belrofen.mystore.jpush

import cn.jpush.android.service.JCommonService

class MyJCommonService :JCommonService(){
}
