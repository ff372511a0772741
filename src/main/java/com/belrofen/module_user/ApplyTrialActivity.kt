/*
 * Collects a store-trial application form, checks it, uploads its photos and submits it through
 * UserService, optionally prefilled from an existing record. onCreated wires the views: the store
 * radio group shows or hides the photo and POS section (ll_hidden), and the POS radio group shows
 * or hides the POS type and model rows. An intent id other than -1 triggers getDetail, which fills
 * the form through fillData and keeps the loaded JoinStore. The submit button runs checkRequired
 * and shows loading, then calls either uploadImagesThenCommit or commit directly, and each exit
 * path of commit dismisses that loading. Location and photo picks come back in onActivityResult,
 * which sets poiItem or adds compressed images to the grid recorded in requestedImageView.
 */
package com.belrofen.module_user

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.PoiItem
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.entity.TextSelectEntity
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.upload.compressImages
import com.belrofen.module_core.network.upload.uploadFiles
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.dialog.SimpleListDialog
import com.belrofen.module_core.util.StringUtil
import com.belrofen.module_core.util.qmui.round.QMUIRoundButton
import com.belrofen.module_core.widget.image.GridImageView
import com.belrofen.module_core.widget.image.ImageTakeListener
import com.belrofen.module_user.repository.UserService
import com.belrofen.module_user.repository.entity.PosType
import com.belrofen.module_user.repository.param.JoinIdParam
import com.belrofen.module_user.repository.param.JoinResp
import com.belrofen.module_user.repository.param.JoinStore

import kotlinx.coroutines.launch

class ApplyTrialActivity : ActivityCore() {
    /**
     * Grid that last reported takePhoto, so a photo pick is added to the grid that asked for it.
     * While it is null, picked photos are still compressed but are added nowhere.
     */
    private var requestedImageView: GridImageView? = null
    /**
     * Location chosen on the location screen, saved and restored across recreation under POI_ITEM.
     * When null, commit leaves the record's region codes and coordinates as they are.
     */
    var poiItem: PoiItem? = null
    /**
     * Record loaded by getDetail. commit edits this instance when present, so the submission keeps
     * its loaded fields; otherwise it starts from a new JoinStore.
     */
    var joinStore: JoinStore? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_apply_trial
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Restores the poiItem written by onSaveInstanceState.
        savedInstanceState?.let {
            poiItem = it.getParcelable("POI_ITEM")
        }

        findViewById<TextView>(R.id.tv_title).text = "信息录入"
        findViewById<ImageButton>(R.id.back).setOnClickListener({ finish() })
        setPaddingOfStatusBar(findViewById(R.id.toolBar))
        // The picked location arrives in onActivityResult under RequestKey.LOCATION.
        findViewById<TextView>(R.id.tv_map_address).setOnClickListener({
            ARouter.getInstance().build("/core/location")
                    .navigation(this, RequestKey.LOCATION)
        })
        findViewById<QMUIRoundButton>(R.id.btn_commit).setOnClickListener({
            if (checkRequired()) {
                showLoading()
                // ll_hidden is visible only while the has-store option is checked, so photos are
                // uploaded only for applicants with a store. commit reads the image urls under the
                // same condition.
                if (findViewById<View>(R.id.ll_hidden).visibility == View.VISIBLE) {
                    uploadImagesThenCommit()
                } else {
                    commit()
                }
            }
        })

        // The phone comes from the signed-in user and cannot be edited here, though fillData may
        // still replace it with the phone of the loaded record.
        findViewById<EditText>(R.id.et_phone).setText(SpFile.getUser().phone)
        findViewById<EditText>(R.id.et_phone).isEnabled = false

        // These checks run before the listeners below are attached, so they do not trigger the
        // visibility logic.
        findViewById<RadioButton>(R.id.radio_has_store_not).isChecked = true
        findViewById<RadioButton>(R.id.radio_has_pos_not).isChecked = true

        findViewById<RadioGroup>(R.id.radio_group_store).setOnCheckedChangeListener({ group, checkedId ->
            if (checkedId == R.id.radio_has_store) {
                findViewById<View>(R.id.ll_hidden).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.ll_hidden).visibility = View.GONE
            }
        })
        // Only the two explicit ids change visibility. Any other checked id, such as -1 after a
        // clear, leaves the rows as they are.
        findViewById<RadioGroup>(R.id.radio_group_pos).setOnCheckedChangeListener({ group, checkedId ->
            if (checkedId == R.id.radio_has_pos) {
                findViewById<ConstraintLayout>(R.id.cl_pos_type).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_pos_model).visibility = View.VISIBLE
            } else if (checkedId == R.id.radio_has_pos_not) {
                findViewById<ConstraintLayout>(R.id.cl_pos_type).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_pos_model).visibility = View.GONE
            }
        })

        // The dialog writes the chosen entity's name into tv_pos_type. commit maps that text back
        // through PosType.findByName to get the value it sends.
        findViewById<TextView>(R.id.tv_pos_type).setOnClickListener({ v ->
            SimpleListDialog(this, listOf(
                    TextSelectEntity("android", "ANDROID"),
                    TextSelectEntity("windows", "WIN"),
                    TextSelectEntity("其他", "OTHER")
            ), -1, object : SimpleListDialog.CallBack {
                override fun onSelected(pos: Int, entity: TextSelectEntity) {
                    findViewById<TextView>(R.id.tv_pos_type).text = entity.name
                }

            }).show()
        })

        // init(false, null) runs on each grid before its imageTakeListener is attached below.
        findViewById<GridImageView>(R.id.images_license).init(false, null)
        findViewById<GridImageView>(R.id.images_food_license).init(false, null)
        findViewById<GridImageView>(R.id.images_store).init(false, null)

        findViewById<GridImageView>(R.id.images_license)
                .imageTakeListener = object : ImageTakeListener {
            override fun takePhoto(total: Int) {
                this@ApplyTrialActivity.requestedImageView = findViewById(R.id.images_license)
            }
        }
        findViewById<GridImageView>(R.id.images_food_license)
                .imageTakeListener = object : ImageTakeListener {
            override fun takePhoto(total: Int) {
                this@ApplyTrialActivity.requestedImageView = findViewById(R.id.images_food_license)
            }
        }
        findViewById<GridImageView>(R.id.images_store)
                .imageTakeListener = object : ImageTakeListener {
            override fun takePhoto(total: Int) {
                this@ApplyTrialActivity.requestedImageView = findViewById(R.id.images_store)
            }
        }

        // -1 is the default when no id extra is passed, which means a new application with nothing
        // to load.
        val id = intent.getLongExtra("id", -1)
        if (id != -1L) {
            getDetail(id)
        }
    }

    private fun getDetail(id: Long) {
        showLoading()
        val observable =
                HttpClient.getInstance().create(UserService::class.java).joinStoreDetail(
                        JoinIdParam(id))
        // The loading shown above is dismissed on both outcomes. A null response, or one without
        // joinStore, leaves the form unchanged because fillData returns early.
        rxJavaCall.execute(observable, object : HttpCallback<JoinResp>() {
            override fun onSuccess(data: JoinResp?) {
                dismissLoading()
                fillData(data?.joinStore)
            }

            override fun onFail(msg: String) {
                dismissLoading()
                showToast(msg)
            }

        })
    }

    private fun fillData(joinStore: JoinStore?) {
        if (joinStore == null) {
            return;
        }
        this.joinStore = joinStore
        findViewById<EditText>(R.id.et_name).setText(joinStore.name)
        findViewById<EditText>(R.id.et_phone).setText(joinStore.phone)
        findViewById<EditText>(R.id.et_identity).setText(joinStore.idNumber)
        findViewById<TextView>(R.id.tv_map_address).text = joinStore.area
        findViewById<EditText>(R.id.et_address).setText(joinStore.address)
        // RadioGroup.check fires the change listener only when the selection actually changes, so
        // the explicit visibility steps further down also cover a selection that already matched.
        findViewById<RadioGroup>(R.id.radio_group_store).check(
                if (joinStore.isShop() == "SHOP") R.id.radio_has_store else R.id.radio_has_store_not)
        findViewById<RadioGroup>(R.id.radio_group_pos).check(
                if (joinStore.isCash() == "CASH") R.id.radio_has_pos else R.id.radio_has_pos_not)
        findViewById<EditText>(R.id.et_remark).setText(joinStore.remark)

        // A missing cashSystem is looked up as an empty name.
        findViewById<TextView>(R.id.tv_pos_type).text = PosType.findByName(joinStore.cashSystem ?: "")
                .desc
        findViewById<EditText>(R.id.et_pos_model).setText(joinStore.cashModel)

        if (findViewById<RadioButton>(R.id.radio_has_store).isChecked) {
            findViewById<View>(R.id.ll_hidden).visibility = View.VISIBLE
        }
        if (findViewById<RadioButton>(R.id.radio_has_pos).isChecked) {
            findViewById<ConstraintLayout>(R.id.cl_pos_type).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_pos_model).visibility = View.VISIBLE
        }

        // Each licence grid gets its single url. doorPic is a stored string that
        // StringUtil.parseListStr turns into the list of urls for the store grid.
        findViewById<GridImageView>(R.id.images_license)
                .addUrls(arrayListOf(joinStore.businessLicense))
        findViewById<GridImageView>(R.id.images_food_license)
                .addUrls(listOf(joinStore.foodCirculationPermit))
        findViewById<GridImageView>(R.id.images_store)
                .addUrls(StringUtil.parseListStr(joinStore.doorPic))
    }

    /**
     * Checks the fields in order and stops at the first failure, showing a toast for that field.
     * For example, a 10-character phone fails the length-11 check even when the identity number is
     * also wrong, so only the phone message appears. The POS fields and the three photo grids are
     * required only while ll_hidden is visible, and the POS fields also only when has-POS is
     * checked.
     */
    private fun checkRequired(): Boolean {
        if (findViewById<EditText>(R.id.et_name).text.isNullOrEmpty()) {
            showToast("请输入姓名")
            return false
        }
        if (findViewById<EditText>(R.id.et_phone).text.length != 11) {
            showToast("请输入正确的手机号")
            return false
        }
        if (findViewById<EditText>(R.id.et_identity).text.length != 18) {
            showToast("请输入正确的身份证号")
            return false
        }
        if (findViewById<TextView>(R.id.tv_map_address).text.isNullOrEmpty()) {
            showToast("请选择所在区域")
            return false
        }
        if (findViewById<EditText>(R.id.et_address).text.isNullOrEmpty()) {
            showToast("请输入详细地址")
            return false
        }

        if (findViewById<View>(R.id.ll_hidden).visibility == View.VISIBLE) {
            if (findViewById<RadioButton>(R.id.radio_has_pos).isChecked) {
                if (findViewById<TextView>(R.id.tv_pos_type).text.isNullOrEmpty()) {
                    showToast("请选择收银机系统")
                    return false
                }
                if (findViewById<EditText>(R.id.et_pos_model).text.isNullOrEmpty()) {
                    showToast("请填写收银机型号")
                    return false
                }
            }

            if (findViewById<GridImageView>(R.id.images_license).imageCount == 0) {
                showToast("请上传营业执照")
                return false
            }
            if (findViewById<GridImageView>(R.id.images_food_license).imageCount == 0) {
                showToast("请上传食品流通许可证")
                return false
            }
            if (findViewById<GridImageView>(R.id.images_store).imageCount == 0) {
                showToast("请上传门头照")
                return false
            }
        }

        return true
    }

    /**
     * Uploads the three grids one after another inside a coroutine started with launch, then calls
     * commit. commit is where a grid left without a url becomes a failure toast.
     */
    private fun uploadImagesThenCommit() {
        launch {
            uploadFiles(findViewById<GridImageView>(R.id.images_license).getImages())
            uploadFiles(findViewById<GridImageView>(R.id.images_food_license).getImages())
            uploadFiles(findViewById<GridImageView>(R.id.images_store).getImages())
            commit()
        }
    }

    /**
     * Copies the form into the record and sends it with saveOrUpdateApplyTrialOrJoin. The cash
     * flag, POS data and image urls are set only when has-store is checked; otherwise they keep
     * whatever the loaded record held.
     */
    private fun commit() {
        (joinStore ?: JoinStore()).let {
            it.name = findViewById<EditText>(R.id.et_name).text.toString()
            it.phone = findViewById<EditText>(R.id.et_phone).text.toString()
            it.idNumber = findViewById<EditText>(R.id.et_identity).text.toString()
            it.address = findViewById<EditText>(R.id.et_address).text.toString()
            it.setShop(
                    if (findViewById<RadioButton>(R.id.radio_has_store).isChecked) "SHOP" else "NO_SHOP")
            it.remark = findViewById<EditText>(R.id.et_remark).text.toString()
            // Region codes and coordinates are overwritten only when a location was picked or
            // restored.
            poiItem?.let { poi ->
                it.setProvinceCode(poi.provinceCode)
                it.setCityCode(poi.cityCode)
                it.setAreaCode(poi.adCode)
                it.setLatitude(poi.latLonPoint?.latitude.toString())
                it.setLongitude(poi.latLonPoint?.longitude.toString())
            }
            it.area = findViewById<TextView>(R.id.tv_map_address).text.toString()

            if (it.isShop() == "SHOP") {
                it.setCash(if (findViewById<RadioButton>(R.id.radio_has_pos).isChecked) "CASH" else
                    "NO_CASH")

                // cashSystem and cashModel are written only when has-POS is checked, so choosing
                // no POS leaves any earlier values on a loaded record.
                if (it.isCash() == "CASH") {
                    it.setCashSystem(PosType.findByName(
                            findViewById<TextView>(R.id.tv_pos_type).text.toString()).name)
                    it.setCashModel(findViewById<EditText>(R.id.et_pos_model).text.toString())
                }
                // The first url of each licence grid is used. A grid without one (its upload
                // failed) is caught below as a failed upload.
                val list = findViewById<GridImageView>(R.id.images_license).urls
                it.setBusinessLicense(list.firstOrNull())
                it.setFoodCirculationPermit(findViewById<GridImageView>(R.id.images_food_license).urls.firstOrNull())
                // The store photo urls are joined with commas into a single string.
                it.setDoorPic(StringUtil.splitList(findViewById<GridImageView>(R.id.images_store).urls, ","))

                if (it.getBusinessLicense().isNullOrEmpty()) {
                    showToast("上传图片失败,请稍后重试")
                    dismissLoading()
                    return
                }
                if (it.getFoodCirculationPermit().isNullOrEmpty()) {
                    showToast("上传图片失败,请稍后重试")
                    dismissLoading()
                    return
                }
                if (it.getDoorPic().isNullOrEmpty()) {
                    showToast("上传图片失败,请稍后重试")
                    dismissLoading()
                    return
                }
            }

            val observable =
                    HttpClient.getInstance().create(UserService::class.java).saveOrUpdateApplyTrialOrJoin(
                            it)
            // On success the home route opens with USER_CHANGED set to true, then this screen
            // finishes. On failure the form stays as it is so the user can submit again.
            rxJavaCall.execute(observable, object : HttpCallback<Unit>() {
                override fun onSuccess(data: Unit?) {
                    dismissLoading()
                    showToast("提交成功")
                    ARouter.getInstance().build("/home/main").withBoolean("USER_CHANGED",
                            true).navigation()
                    finish()
                }

                override fun onFail(msg: String) {
                    showToast(msg)
                    dismissLoading()
                }
            })
        }

    }

    /**
     * Keeps poiItem across recreation, under the same key that onCreated reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("POI_ITEM", poiItem)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestKey.LOCATION) {
                poiItem = data?.getParcelableExtra("POI_ITEM")
                poiItem?.let {
                    // The city code becomes the first four characters of adCode, so an adCode of
                    // 110105 gives 1101. A null adCode sets a null city code.
                    it.setCityCode(it.adCode?.substring(0, 4))
                }
                // City name, district name and snippet are joined with no separators.
                findViewById<TextView>(R.id.tv_map_address).text = "${poiItem?.cityName}${poiItem
                        ?.adName}${poiItem?.snippet}"
            } else if (requestCode == RequestKey.SELECT_PHOTOS) {
                val images = data!!.getStringArrayListExtra("selectPhotos")
                launch {
                    showLoading()
                    // Loading stays on while the selected paths are compressed. The absolute paths
                    // of the compressed files are then added to the requesting grid.
                    val list = compressImages(this@ApplyTrialActivity, images)
                    dismissLoading()

                    requestedImageView?.addImage(list.map { it.absolutePath }.toList())
                }
            }
        }
    }
}
