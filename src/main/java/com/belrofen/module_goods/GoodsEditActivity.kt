/*
 * Shows a form for adding or editing one store item, filling its fields from a server lookup, an
 * item passed in the intent, or a blank item. Every path that loads data runs through fillData,
 * which makes the given object the shared goods and redraws the form from it. Barcodes typed into
 * the field, or returned by the scanner, trigger a lookup by barcode that can fill the form with a
 * matched item. commit checks the fields and copies them into goods, uploads a local image first
 * if there is one, and then save posts goods and finishes with RESULT_OK.
 */
package com.belrofen.module_goods

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belrofen.gallery.Gallery
import com.belrofen.gallery.Style
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.constant.SpFile
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.network.upload.compressImage
import com.belrofen.module_core.network.upload.uploadFile
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.ui.ScanActivity
import com.belrofen.module_core.ui.dialog.ActionSheet
import com.belrofen.module_core.util.DecimalFilter
import com.belrofen.module_core.util.NullUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_goods.repository.GoodsService
import com.belrofen.module_goods.repository.entity.Goods
import com.belrofen.module_goods.repository.param.BarcodeParam
import com.belrofen.module_goods.repository.param.IdParam

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_goods_edit.*
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class GoodsEditActivity : ActivityCore() {

    /**
     * Holds -1 when the intent carries no id, which means a new item is being added.
     */
    var id : Long = -1
    var goodsService: GoodsService = HttpClient.instance.create(GoodsService::class.java)
    /**
     * Must be assigned before the title and right button read goods.id, so both branches in
     * onCreated set it first.
     */
    lateinit var goods : Goods
    private lateinit var onFocusChangeListener: (View, Boolean) -> Unit
    /**
     * Last barcode that was handled on focus loss, so leaving the field again with the same text
     * does not repeat the lookup.
     */
    var lastCode = ""

    override fun getLayoutId(): Int = R.layout.activity_goods_edit

    override fun onCreated(savedInstanceState: Bundle?) {

        setPaddingOfStatusBar(findViewById(R.id.toolBar))

        // Acts only on focus loss for items without an id. For example, "12345678" (length 8)
        // clears pending calls and starts a lookup, while "1234567" (length 7) only clears them.
        // This must be assigned before fillData runs, because setBarcodeSilent reattaches it.
        onFocusChangeListener = { _, hasFocus ->

            if(!hasFocus && goods.id== null) {

                val s = findViewById<EditText>(R.id.et_barcode).text.toString().trim()
                if(s != lastCode) {
                    lastCode = s

                    if(s.length !in 8..15) {
                        rxJavaCall.clear()
                    } else {
                        rxJavaCall.clear()
                        getStoreMiniSkuByBarcode(s)
                    }
                }
            }
            Log.d("focus","是否有焦点:$hasFocus;")

        }

        id = intent.getLongExtra("id",-1)
        // For an id, a stub holding only that id stands in until getData's response replaces it,
        // so the title already reads as editing.
        if(id != -1L) {
            goods = Goods().apply {
                id = this@GoodsEditActivity.id
            }
            getData(id)
        } else {
            fillData(intent.getParcelableExtra<Goods>("goods") ?: Goods())
        }

        findViewById<EditText>(R.id.et_sell_price).apply {
            filters = arrayOf(DecimalFilter(20,2))
        }

        findViewById<EditText>(R.id.et_buy_price).apply {
            filters = arrayOf(DecimalFilter(20,2))
        }

        // Title and the reset button depend on whether goods has an id, and are set once here.
        tv_title.text = if (goods.id == null) "添加商品" else "编辑商品"
        right.visibility = if (goods.id == null) View.VISIBLE else View.INVISIBLE

        tv_category.setOnClickListener {

            ARouter.getInstance()
                .build("/goods/category")
                .withString("categoryCode",goods.miniCategoryCode)
                .navigation(this,RequestKey.CATEGORY)
        }

        iv.setOnClickListener {

            Gallery.previewImage(this, 0,arrayListOf(goods.skuImageUrl))
        }

        back.setOnClickListener{ onBackPressed() }

        btn_commit.setOnClickListener { commit() }

        right.setOnClickListener {

            // Clearing lastCode lets the same barcode be looked up again after the form is reset
            // to a blank item.
            lastCode = ""
            fillData(Goods())
        }

        et_barcode.setOnFocusChangeListener(onFocusChangeListener)

        initCamera()
    }

    private fun getData(id: Long) {

        val observable = goodsService.getStoreMiniSkuDetail(
            IdParam().apply {
                this.id = id
            }
        )

        showLoading()
        rxJavaCall.execute(observable,
            object : HttpCallback<Goods?>() {

                override fun onSuccess(data: Goods?) {

                    dismissLoading()

                    // A null response still leaves a blank Goods, so later code never sees an
                    // unset goods.
                    goods = data ?: Goods()

                    fillData(goods)
                }

                override fun onFail(msg: String) {

                    dismissLoading()
                    showToast(msg)
                }
            }
        )
    }

    private fun initCamera() {

        // Reads goods as it stands now. In the edit path this is still the stub, so the camera
        // icon shows until the loaded data calls displayImage.
        iv_camera.visibility = if(!goods.skuImageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        iv_camera.setOnClickListener {

            ActionSheet(this,
                listOf("拍照","从相册选择"),
                Gravity.BOTTOM,
                object : ActionSheet.CallBack {
                    override fun callBack(i: Int) {

                        // Index 0 opens the camera only and index 1 opens the picker; both return
                        // through SELECT_PHOTOS.
                        if(i == 0) {

                            Gallery.Builder()
                                .setStyle(Style.cameraOnly)
                                .builder()
                                .start(this@GoodsEditActivity,RequestKey.SELECT_PHOTOS)
                        } else if(i == 1) {

                            Gallery.Builder()
                                .builder()
                                .start(this@GoodsEditActivity,RequestKey.SELECT_PHOTOS)
                        }
                    }
                }
            ).show()
        }

        iv_delete.setOnClickListener {

            iv_camera.visibility =View.VISIBLE
            tv_tips.visibility = View.VISIBLE
            iv_delete.visibility = View.GONE

            // An empty URL makes commit skip the upload, and the server gets no image.
            goods.skuImageUrl = ""
        }

        btn_scan.setOnClickListener {

            startActivityForResult(Intent(this, ScanActivity::class.java), RequestKey.SCAN)
        }
    }

    private fun getStoreMiniSkuByBarcode(barcode: String) {

        val observable = goodsService.getStoreMiniSkuByBarcode(
            BarcodeParam().apply {
                // Store code comes from the saved store, so the lookup is scoped to that store.
                storeCode = SpFile.store.storeCode
                skuBarcode = barcode
            }
        )

        showLoading()
        rxJavaCall.execute(
            observable,
            object : HttpCallback<Goods?>() {

                override fun onSuccess(data: Goods?) {

                    dismissLoading()

                    // Covers both a null response and an item with no skuNo, so data!! below
                    // cannot be null. On no match the form keeps what the user typed.
                    if(data?.skuNo.isNullOrEmpty()) {
                        showToast("未找到相关商品，请手动录入")
                        return
                    }

                    fillData(data!!)
                }
                override fun onFail(msg: String) {

                    showToast(msg)
                    dismissLoading()
                }
            }
        )
    }

    private fun fillData(goods: Goods) {

        // Assigned first, because displayImage writes the image URL into this.goods and the later
        // steps read it.
        this.goods = goods

        setBarcodeSilent(goods.skuBarcode)

        findViewById<EditText>(R.id.et_store_barcode).apply {
            setText(goods.storeBarcode)
        }
        findViewById<EditText>(R.id.et_sell_price).apply {
            setText(goods.sellingPrice?.toString() ?: "")
        }
        findViewById<EditText>(R.id.et_buy_price).apply {
            setText(goods.buyingPrice?.toString() ?: "")
        }

        et_name.apply {
            setText(goods.skuName)
        }

        findViewById<TextView>(R.id.tv_sku_no).apply {
            text = goods.skuNo
        }

        findViewById<TextView>(R.id.tv_category).apply {
            text = goods.miniCategoryName
        }

        displayImage(goods.skuImageUrl)


        // After an item with a skuNo is matched or loaded, the barcode field and the scan button
        // are locked, and the skuNo row is shown.
        et_barcode.isEnabled = goods.skuNo.isNullOrEmpty()
        btn_scan.isEnabled = goods.skuNo.isNullOrEmpty()

        ll_sku_no.visibility = if(NullUtil.isEmpty(goods.skuNo)) View.GONE else View.VISIBLE
    }

    // Sets the barcode text without triggering the focus-based lookup
    private fun setBarcodeSilent(barcode: String?) {

        findViewById<EditText>(R.id.et_barcode).apply {

            // Without detaching, setText and clearFocus could fire a focus change and start a
            // lookup for text the code set itself.
            setOnFocusChangeListener(null)
            setText(barcode)
            clearFocus()
            setOnFocusChangeListener(this@GoodsEditActivity.onFocusChangeListener)
        }
    }

    private fun commit() {

        val storeBarcode = findViewById<EditText>(R.id.et_store_barcode).text.toString().trim()
        val barcode = findViewById<EditText>(R.id.et_barcode).text.toString().trim()

        // Checks run in order: a barcode or store barcode, then selling price, then name, then
        // category. The first one that fails shows a toast and stops.
        if(barcode.isEmpty() && storeBarcode.isEmpty()) {

            showToast("请填写条码或店内码")
            return
        }

        val sellPrice = findViewById<EditText>(R.id.et_sell_price).text.toString()

        if(sellPrice.trim().isEmpty()) {
            showToast("请填写售价")
            return
        }

        val name = et_name.text.toString()

        if(name.trim().isEmpty()) {
            showToast("请填写商品名称")
            return
        }

        val category = findViewById<TextView>(R.id.tv_category).text.toString()

        if(category.trim().isEmpty()) {

            showToast("请选择类目")
            return
        }

        // Empty barcode fields are sent as null, not as empty strings.
        goods.skuBarcode = if(barcode.isEmpty()) null else barcode

        goods.storeBarcode = if(storeBarcode.isEmpty()) null else storeBarcode
        goods.sellingPrice = BigDecimal(findViewById<EditText>(R.id.et_sell_price).text.toString())
        // Buying price is optional. For example, "" becomes null and "3.50" becomes BigDecimal
        // 3.50.
        goods.buyingPrice = findViewById<EditText>(R.id.et_buy_price).text.toString().trim().run {
            if(isEmpty()) null else BigDecimal(this)
        }
        goods.skuName = et_name.text.toString()

        // A non-empty URL that does not start with "http" is a local file path set by displayImage
        // after compression. It is uploaded first, and its remote URL replaces the path before
        // saving.
        if(!goods.skuImageUrl.isNullOrEmpty() && !goods.skuImageUrl!!.startsWith("http")) {

            launch {

                val url = uploadFile(goods.skuImageUrl!!)

                // An empty upload result means failure. The item is not saved, and goods keeps the
                // local path so a later commit tries the upload again.
                if(url.isEmpty()) {
                    showToast("图片上传失败")
                } else {
                    goods.skuImageUrl = url
                    save()
                }
            }

        } else {
            save()
        }
    }

    private fun save() {

        // Store code is set just before sending, so every save carries the current store.
        goods.storeCode = SpFile.store.storeCode

        val observable = goodsService.saveStoreMiniSku(goods)

        showLoading()
        rxJavaCall.execute(observable,
            object : HttpCallback<Unit?>() {

                override fun onSuccess(data: Unit?) {

                    dismissLoading()
                    showToast("提交成功")
                    // RESULT_OK tells the caller that the item changed.
                    setResult(RESULT_OK)
                    finish()
                }
                override fun onFail(msg: String) {

                    showToast(msg)
                    dismissLoading()
                }
            }
        )


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results that are cancelled or fail are ignored for every request code.
        if(resultCode == RESULT_OK) {

            if(requestCode == RequestKey.SCAN) {

                val barcode = data?.getStringExtra("barcode")
                // The scanned code is shown without firing the focus listener and looked up
                // directly. This skips the 8..15 length check and leaves lastCode as it was.
                setBarcodeSilent(barcode ?: "")
                getStoreMiniSkuByBarcode(barcode ?: "")
            } else if(requestCode == RequestKey.SELECT_PHOTOS) {

                val list = data!!.getStringArrayListExtra("selectPhotos")

                launch {

                    showLoading()
                    // Only the first selected photo is compressed and shown. Its local path goes
                    // into goods.skuImageUrl through displayImage.
                    val result = compressImage(this@GoodsEditActivity,list[0])
                    dismissLoading()
                    displayImage(result[0].absolutePath)
                }

            } else if(requestCode == RequestKey.CATEGORY) {

                if(data == null) return

                // Missing extras become empty strings. An empty name then fails the category check
                // in commit.
                goods.miniCategoryCode = data.getStringExtra("code") ?: ""
                goods.miniCategoryName = data.getStringExtra("name") ?: ""
                tv_category.text = goods.miniCategoryName
            }
        }
    }

    private fun displayImage(url: String?) {

        // Every image change passes through here, so goods.skuImageUrl always matches what the
        // form shows.
        goods.skuImageUrl = url
        if(url.isNullOrEmpty()) {

            tv_tips.visibility = View.VISIBLE
            iv_camera.visibility = View.VISIBLE
            iv_delete.visibility = View.GONE

        } else {

            // Crops to fill the view with 6dp rounded corners, and shows the placeholder while
            // loading.
            Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.place_holder)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(6f.dp2px())))
                .into(findViewById<ImageView>(R.id.iv))
            iv_camera.visibility = View.GONE
            tv_tips.visibility = View.INVISIBLE
            iv_delete.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels this activity's coroutine scope, stopping any pending compression or upload
        // started with launch.
        cancel()
    }
}
