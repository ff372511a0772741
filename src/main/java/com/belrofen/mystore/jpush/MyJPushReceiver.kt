/*
 * Subclasses JPushMessageReceiver with no overrides, so every callback keeps its base behavior.
 */
package com.belrofen.mystore.jpush

import cn.jpush.android.service.JPushMessageReceiver

class MyJPushReceiver :JPushMessageReceiver(){
}
