/*
 * Screen that fetches one goods item by the id extra, fills labels and a rounded image from it,
 * and opens an edit screen for the loaded item. The goods field stays null until the first
 * successful load, and the edit action does nothing until then. When the edit screen returns
 * RESULT_OK, this screen sets its own result to OK and fetches the item again, so both the
 * displayed data and the caller reflect the change.
 */
package com.belrofen.module_goods

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belrofen.gallery.Gallery
import com.belrofen.module_core.constant.RequestKey
import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_goods.repository.GoodsService
import com.belrofen.module_goods.repository.entity.Goods
import com.belrofen.module_goods.repository.param.IdParam

class GoodsDetailActivity:ActivityCore() {
     var goodsService:GoodsService = HttpClient.getInstance().create(GoodsService::class.java)
     var goods: Goods?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }
    override fun onCreated(savedInstanceState: Bundle?) {
        val toolBar = findViewById<View>(R.id.toolBar)
        setPaddingOfStatusBar(toolBar)
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.right).setOnClickListener {
            if (goods == null) return@setOnClickListener
            ARouter.getInstance().build("/goods/edit")
                .withParcelable("goods", goods)
                .navigation(this@GoodsDetailActivity, RequestKey.EDIT)
        }
        getData()
    }

    private fun getData() {
        // A missing id extra becomes -1, which is still sent in the request.
        val id = intent.getLongExtra("id", -1)
        val param = IdParam()
        param.id = id
        val observable = goodsService.getStoreMiniSkuDetail(param)
        showLoading()
        rxJavaCall.execute(observable,object :HttpCallback<Goods?>(){
            override fun onSuccess(data: Goods?) {
                dismissLoading()
                fillData(data)
            }

            override fun onFail(msg: String) {
                dismissLoading()
                showToast(msg)
            }

        })
    }

    private fun fillData(data: Goods?) {
        // A null body leaves the earlier goods and views as they were.
        if (data == null) return
        goods = data
        findViewById<TextView>(R.id.tv_barcode).text = data.skuBarcode
        findViewById<TextView>(R.id.tv_store_barcode).text = data.storeBarcode
        findViewById<TextView>(R.id.tv_sell_price).text = data.sellingPrice.toString()
        // buyingPrice may be null and then shows as empty text, while sellingPrice is converted
        // directly.
        findViewById<TextView>(R.id.tv_buy_price).text = data.buyingPrice?.toString() ?: ""
        findViewById<TextView>(R.id.tv_name).text = data.skuName
        findViewById<TextView>(R.id.tv_skuNo).text = data.skuNo
        findViewById<TextView>(R.id.tv_category).text = data.miniCategoryName
        // The placeholder shows while the image loads; the image is center-cropped and then given
        // corners of 6 dp converted to pixels.
        Glide.with(this).load(data.skuImageUrl)
            .placeholder(R.mipmap.place_holder)
            .apply(
                RequestOptions().transform(
                    CenterCrop(),
                    RoundedCorners(6f.dp2px())
                )
            )
            .into(findViewById<ImageView>(R.id.iv))
        // The preview listener is attached only when a URL exists.
        if(!data.skuImageUrl.isNullOrEmpty()){
            findViewById<ImageView>(R.id.iv).setOnClickListener {
                Gallery.previewImage(
                    this@GoodsDetailActivity, 0,
                    arrayListOf(data.skuImageUrl)
                )
            }
        }


    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(RESULT_OK==resultCode){
            // Passing RESULT_OK on tells this screen's caller that the goods changed, even if the
            // user then simply goes back.
            this.setResult(RESULT_OK)
            getData()
        }
    }
}
