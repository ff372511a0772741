package com.belrofen.mystore

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.alibaba.android.arouter.launcher.ARouter
import com.belrofen.module_core.api.ApiService
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.api.param.TokenParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.constant.api_host
import com.belrofen.module_core.constant.dapeng_host
import com.belrofen.module_core.constant.h5_host
import com.belrofen.module_core.constant.image_host
import com.belrofen.module_core.entity.MiniStore
import com.belrofen.module_core.network.DaPengClient
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.util.GsonUtil
import com.belrofen.module_core.util.RxBus
import com.belrofen.module_user.repository.UserService
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), started on a free
 * port for each test; the hosts the app reads are pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    /** Exceptions thrown in reply handlers, which RxJava hands to its plugins (a crash on a device). */
    private val crashes = mutableListOf<Throwable>()
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        RxJavaPlugins.setErrorHandler { synchronized(crashes) { crashes += it } }
        server = StubServer.start(0)
        api_host = server.baseUrl()
        h5_host = server.baseUrl() + "home/#"
        dapeng_host = server.baseUrl() + "api/"
        image_host = server.baseUrl() + "image/"
        HttpClient.getInstance().initConfig()
        // FileProvider caches each authority's roots statically, and each test has new app folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        DaPengClient.getInstance().initConfig()
        shadowOf(app).grantPermissions(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    @After
    fun stopServer() {
        // The screens left open are destroyed as the system would, so no call of theirs answers in the next test.
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        Stage.values().filter { it != Stage.DESTROYED }.flatMap { monitor.getActivitiesInStage(it) }
            .forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
        server.stop()
        // ARouter's state is static; in debug mode destroy() lets the next Application init it again.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        // The bus is static and each test's Application subscribes to it: the next one gets a new bus.
        RxBus::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** Leaves SpFile as LoginActivity and the store list do: [phone] logged in, [storeCode] (if any) chosen with its token. */
    fun logIn(phone: String, storeCode: String? = null) {
        val resp = HttpClient.getInstance().create(UserService::class.java)
            .getAccountStoreByPhone(PhoneParam(phone)).blockingFirst().data!!
        val user = resp.miniAccount!!
        user.storeCount = resp.miniStores.size
        SpFile.phone = phone
        SpFile.user = user
        resp.miniStores.firstOrNull { it.store.storeCode == storeCode }?.let { SpFile.setStore(it) }
        val token = HttpClient.getInstance().create(ApiService::class.java)
            .generateTokenByCustom(TokenParam(user.id, storeCode)).blockingFirst().data!!.token
        SpFile.putToken(token!!)
    }

    /** Gives the chosen store another code, e.g. one the server doesn't know, so a token for it is refused. */
    fun recodeStore(storeCode: String) {
        SpFile.setStore(GsonUtil.getInstance().fromJson(SpFile.store_2, MiniStore::class.java).apply { store.storeCode = storeCode })
    }

    /** Runs the main looper until [done] holds (network replies arrive on other threads). */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The next activity the app started, created and resumed like the system would. */
    fun <T : Activity> next(type: Class<T>): T {
        var intent: Intent? = null
        waitUntil("start of ${type.simpleName}") {
            intent = shadowOf(app).nextStartedActivity
            intent != null
        }
        val started = intent!!
        assertTrue("started ${started.component?.className}", started.component?.className == type.name)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun Dialog.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

    fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
