/*
 * Checks that the manifest registers exactly MyJPushReceiver for the JPush message action and
 * MyJCommonService for the service action within the app's package. It then delivers a message to
 * the receiver and creates and destroys the service, so the test fails if either throws.
 */
package com.belrofen.mystore.jpush

import android.content.Intent
import com.belrofen.mystore.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class PushTest : AppTest() {

    @Test
    fun pushReceiverAndServiceAreRegisteredAndLoad() {
        val pm = app.packageManager
        val receivers = pm.queryBroadcastReceivers(
            Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName).setPackage(app.packageName), 0)
        assertEquals(listOf(MyJPushReceiver::class.java.name), receivers.map { it.activityInfo.name })
        val service = pm.resolveService(Intent("cn.jiguang.user.service.action").setPackage(app.packageName), 0)
        assertEquals(MyJCommonService::class.java.name, service?.serviceInfo?.name)

        // The intent carries no extras, so only the receiver's handling of a bare message is
        // exercised.
        MyJPushReceiver().onReceive(app, Intent("cn.jpush.android.intent.RECEIVE_MESSAGE"))
        Robolectric.buildService(MyJCommonService::class.java).create().destroy()
    }
}
