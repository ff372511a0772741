/*
 * Tests SMS login from the intro screen on. A phone number is entered on the first ViewPager2
 * page, a code is sent and read back from the test server, and typing it on the second page logs
 * in. Other tests cover what a saved store does to the destination after login, wrong codes, the
 * phone length rule, the resend countdown and the agreement links. openLogin, page and askCode are
 * chained so each test starts from the screen it needs.
 */
package com.belrofen.module_user

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.web.WebActivity
import com.belrofen.module_user.fragment.FirstFragment
import com.belrofen.module_user.fragment.SecondFragment
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.widget.VerificationCodeView
import com.belrofen.mystore.AppTest
import com.belrofen.mystore.IntroduceActivity
import com.belrofen.mystore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LoginTest : AppTest() {

    private val phone = "13800000000"

    /** Intro page -> 登录/注册 -> the login screen, as the user reaches it. */
    private fun openLogin(): LoginActivity {
        // setup() takes the intro activity through create, start and resume, so its login button
        // is laid out and clickable.
        val intro = Robolectric.buildActivity(IntroduceActivity::class.java).setup().get()
        intro.findViewById<View>(com.belrofen.mystore.R.id.btn_login).performClick()
        return next(LoginActivity::class.java)
    }

    /**
     * ViewPager2 attaches its fragments lazily, so the helper waits until a fragment of type F
     * exists and has a view; the var carries the match out of the lambda.
     */
    private inline fun <reified F : Fragment> LoginActivity.page(): View {
        var found: F? = null
        waitUntil("page ${F::class.simpleName}") {
            found = supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.view != null }
            found != null
        }
        return found!!.requireView()
    }

    /** Types [number] on the phone page and taps 获取验证码; returns the code page. */
    private fun LoginActivity.askCode(number: String = phone): View {
        val first = page<FirstFragment>()
        first.findViewById<EditText>(R.id.et_phone).setText(number)
        // performClick returns true only if a click listener ran, so this also checks that the
        // button was enabled and wired up.
        assertTrue(first.findViewById<Button>(R.id.btn_get).performClick())
        // Both conditions matter: the pager must move to the code page, and the server must have
        // recorded a code that the test can type.
        waitUntil("code page") { findViewById<ViewPager2>(R.id.vp).currentItem == 1 && server.codeFor(number) != null }
        return page<SecondFragment>()
    }

    @Test
    fun smsLoginSavesUserAndOpensStoreList() {
        SpFile.putToken("stale")
        val login = openLogin()
        val second = login.askCode()
        // Asking for a code clears the stale token set before the flow started.
        assertEquals("", SpFile.token)
        assertEquals(phone, second.findViewById<TextView>(R.id.tv_phone).text.toString())

        // Filling the whole code logs in without any button press.
        second.findViewById<VerificationCodeView>(R.id.et_code).setText(server.codeFor(phone))

        // With no saved store, the next screen is the store list, not home.
        next(SelectStoreActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals(phone, SpFile.phone)
        assertEquals(1001L, SpFile.user.id)
        assertEquals(3, SpFile.user.storeCount)
        waitUntil("app_login event") { server.events().any { it["event_name"] == "app_login" } }
    }

    @Test
    fun savedStoreStillOwnedGoesHomeElseItIsDropped() {
        val stores = HttpClient.getInstance().create(UserService::class.java)
            .getAccountStoreByPhone(PhoneParam(phone)).blockingFirst().data!!.miniStores
        val saved = stores.first { it.store.storeCode == "S0002" }
        // The saved copy gets a different name so the test can show that login replaces it with
        // the server's version.
        saved.store.storeName = "旧名字"
        SpFile.setStore(saved)

        openLogin().askCode().findViewById<VerificationCodeView>(R.id.et_code).setText(server.codeFor(phone))
        next(MainActivity::class.java)
        // the saved store is refreshed from the account's list
        assertEquals("小明便利店(街道口店)", SpFile.store.storeName)

        // A store code that the account does not own makes login drop the saved store and send the
        // user to the list.
        saved.store.storeCode = "S9999"
        SpFile.setStore(saved)
        openLogin().askCode().findViewById<VerificationCodeView>(R.id.et_code).setText(server.codeFor(phone))
        next(SelectStoreActivity::class.java)
        assertEquals("", SpFile.store_2)
    }

    @Test
    fun wrongCodeShowsServerMessageAndStaysLoggedOut() {
        val login = openLogin()
        val second = login.askCode()
        // Picks whichever of two codes differs from the real one, so the test never sends the
        // right code by chance.
        val wrong = if (server.codeFor(phone) == "0000") "1111" else "0000"
        second.findViewById<VerificationCodeView>(R.id.et_code).setText(wrong)

        waitUntil("error toast") { toast() == "验证码错误" }
        assertFalse(login.isFinishing)
        assertEquals("", SpFile.user_2)
        // A null next intent shows that no screen was started after the failed login.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun phoneButtonNeedsElevenCharacters() {
        val first = openLogin().page<FirstFragment>()
        val button = first.findViewById<Button>(R.id.btn_get)
        // Ten digits keep the button disabled; the eleventh enables it.
        first.findViewById<EditText>(R.id.et_phone).setText("1380000000")
        assertFalse(button.isEnabled)
        first.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        assertTrue(button.isEnabled)
    }

    @Test
    fun codePageCountsDownResendsAndGoesBack() {
        val login = openLogin()
        val second = login.askCode()
        val retry = second.findViewById<TextView>(R.id.tv_retry)
        assertTrue(retry.text.startsWith("重新获取（"))
        assertFalse(retry.isEnabled)

        // Running the main looper 61 seconds ahead ends the countdown without waiting in real
        // time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新获取", retry.text.toString())
        assertTrue(retry.isEnabled)
        val first = server.codeFor(phone)
        assertTrue(retry.performClick())
        // The resend counts as done only when the server holds a different code, and the button is
        // disabled again for the new countdown.
        waitUntil("new code") { server.codeFor(phone) != first }
        assertFalse(retry.isEnabled)

        second.findViewById<View>(R.id.btn_back).performClick()
        assertEquals(0, login.findViewById<ViewPager2>(R.id.vp).currentItem)
    }

    @Test
    fun agreementLinksOpenWebPages() {
        val agreement = openLogin().page<FirstFragment>().findViewById<TextView>(R.id.tv_agreement)
        val text = agreement.text as Spanned
        // Each clickable span is clicked in text order, and the URL extra is collected from the
        // WebActivity it starts, so the expected list also fixes the order of the two links.
        val urls = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            it.onClick(agreement)
            val intent: Intent = shadowOf(app).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component?.className)
            intent.getStringExtra("url")
        }
        assertEquals(listOf("http://web.example/service_agreement.html", "http://web.example/privacy_policy.html"), urls)
    }
}
