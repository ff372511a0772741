/*
 * Runs a two-step phone login inside a ViewPager2 that the user cannot swipe: page 0 takes the
 * number and page 1 takes the code. The first page's next callback saves the number and requests a
 * code, and success of that request moves the pager to page 1. The code page's login callback
 * posts code and phone. A non-null response saves the phone and account, then chains a store
 * lookup that saves the account again, routes to /home/main or /user/stores, and finishes. Every
 * request runs through rxJavaCall, which onDestroy disposes, and phoneNum is shared by the
 * callbacks.
 */
package com.belrofen.module_user

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.belrofen.module_core.api.param.PhoneParam
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.widget.LoadingDialog
import com.belrofen.module_user.fragment.FirstFragment
import com.belrofen.module_user.fragment.SecondFragment
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.param.CodeParam
import com.belrofen.module_user.repository.param.LoginResp
import com.belrofen.module_user.repository.param.UserStoreResp

class LoginActivity : ActivityCore() {

    /**
     * Read from the FROM_PAGE extra and compared with /home/introduce after login to choose
     * between finishAffinity and finish.
     */
    private var fromPage :String? = null
    /**
     * Replaced with a new instance on each sendCode, so login and the store lookup use whichever
     * instance was created last.
     */
    private var userService = HttpClient.getInstance().create(UserService::class.java)
    /**
     * Written by the first page's callback and again by login, and it is the number that retry
     * resends to.
     */
    private var phoneNum = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val view = findViewById<View>(R.id.v)
        setPaddingOfStatusBar(view)
        fromPage = intent.getStringExtra("FROM_PAGE")
        val viewPager = findViewById<ViewPager2>(R.id.vp)
        // With swiping off, the page changes only through currentItem, set in sendCode success and
        // onBackTouch.
        viewPager.isUserInputEnabled = false
        val fragments: MutableList<Fragment> = ArrayList()

        val firstFragment = FirstFragment()
        val secondFragment = SecondFragment()
        firstFragment.setOnNextListener {
            phoneNum = it
            // The code page gets the number here because the adapter hands it over as this same
            // instance.
            secondFragment.phone = it
            sendCode(phoneNum)
        }
        secondFragment.setViewTouchListener(object : SecondFragment.ViewTouchListener{
            override fun onLoginTouch(code: String, phone:String) {
                login(code,phone)
            }

            override fun onBackTouch() {
                val viewPager = findViewById<ViewPager2>(R.id.vp)
                viewPager.currentItem = 0
            }

            // Retry reuses phoneNum, so it resends to the last number set by either the first page
            // or login.
            override fun onRetryTouch() {
                sendCode(phoneNum)
            }

        })


        fragments.add(firstFragment)
        fragments.add(secondFragment)

        viewPager.adapter = LoginPagerAdapter(this,fragments)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops pending callbacks, so none of them touches dialogs or views after
        // destruction.
        rxJavaCall.dispose()
    }


    private fun sendCode(phone:String){
        // The stored token is cleared before a new service instance is built for the code request.
        SpFile.deleteToken()
        userService = HttpClient.getInstance().create(UserService::class.java)
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        val loadingDialog = LoadingDialog().show(supportFragmentManager)

        rxJavaCall.execute(userService.sendCode(PhoneParam(phone)), object : HttpCallback<Unit?>() {
            override fun onSuccess(data: Unit?) {
                loadingDialog.dismiss()
                val viewPager = findViewById<ViewPager2>(R.id.vp)
                viewPager.currentItem = 1
            }

            override fun onFail(msg: String) {
                loadingDialog.dismiss()
                showToast(msg)
            }
        })
    }

    private fun login(code:String,phone:String){
        phoneNum = phone
        val param = CodeParam()
        param.code = code
        param.phone = phone
        val observable = userService.loginByAPP(param)
        // The loading indicator stays up through the chained store lookup, which dismisses it in
        // both of its callbacks; here it closes only on a null response or a failure.
        showLoading()
        rxJavaCall.execute(observable, object : HttpCallback<LoginResp?>() {
            override fun onSuccess(data: LoginResp?) {
                if (data != null) {
                    SpFile.phone = phoneNum
                    // The login account is saved only when present, and the store lookup later
                    // overwrites SpFile.user with its own account.
                    if(data.miniAccount != null){
                        SpFile.user = data.miniAccount!!
                    }
                    getAccountStoreByPhone()
                } else {
                    dismissLoading()
                    CrashReport.postCatchedException(Exception("登录接口返回null"))
                    showToast("登录返回null")
                }
            }

            override fun onFail(msg: String) {
                dismissLoading()
                showToast(msg)
            }
        })
    }


    private fun getAccountStoreByPhone(){
        // The lookup uses SpFile.phone, which login saved just before calling this.
        rxJavaCall.execute(userService.getAccountStoreByPhone(PhoneParam(SpFile.phone)), object : HttpCallback<UserStoreResp?>() {
            override fun onSuccess(data: UserStoreResp?) {
                dismissLoading()
                if(data != null && data.miniAccount != null){
                    val miniAccount = data.miniAccount
                    // The store count is the size of miniStores, so a response listing 3 stores
                    // gives storeCount 3.
                    miniAccount!!.storeCount = data.miniStores.size
                    miniAccount.applyJoinId = data.joinStore?.id
                    SpFile.user = miniAccount
                    // setUserId is wrapped so that an exception from it cannot stop the navigation
                    // below.
                    try {CrashReport.setUserId(SpFile.phone)
                    } catch (e: Exception){e.printStackTrace()}
                    // selectedStore receiving the store list and returning true sends the user to
                    // the home route; false sends them to the store list.
                    if(SpFile.selectedStore(data.miniStores)){
                        ARouter.getInstance().build("/home/main").navigation()
                    }else{
                        ARouter.getInstance().build("/user/stores").navigation()
                    }
                    // From the introduce page, finishAffinity closes the activities beneath this
                    // one in the task as well; otherwise only this activity finishes.
                    if("/home/introduce" == fromPage){
                        finishAffinity()
                    }else{
                        finish()
                    }
                }else{
                    // With no account in the response there is no navigation, and the user stays
                    // on the code page.
                    showToast("用户缺失")
                    CrashReport.postCatchedException(Exception("getAccountStoreByPhone接口:用户缺失"))
                }

            }

            override fun onFail(msg: String) {
                CrashReport.postCatchedException(Exception(msg))
                dismissLoading()
                showToast(msg)
            }
        })
    }

    /**
     * Returns the prebuilt instances from the list instead of new ones, with position 0 as the
     * number page and 1 as the code page.
     */
    private inner class LoginPagerAdapter(activity: LoginActivity,val fragments:List<Fragment>) :FragmentStateAdapter(activity){
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = fragments[position]
            if(fragment is SecondFragment){
                // The soft keyboard request happens when the pager first builds the code page.
                fragment.showSoftInput()
            }
            return fragment
        }
    }

}
