/*
 * Screen that loads the category tree and shows it in a four-column grid, where each parent
 * category is a header row followed by its children. Tapping a child returns that child's code and
 * name as the activity result. The incoming categoryCode extra marks the matching child as
 * selected once the data arrives. getData runs at the end of onCreated, after the adapter exists,
 * because fillData writes into that adapter.
 */
package com.belrofen.module_goods

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belrofen.module_core.network.HttpCallback
import com.belrofen.module_core.network.HttpClient
import com.belrofen.module_core.ui.ActivityCore
import com.belrofen.module_goods.adapter.CategoryAdapter
import com.belrofen.module_goods.repository.GoodsService
import com.belrofen.module_goods.repository.entity.CategoryEntity
import com.belrofen.module_goods.repository.param.CategoryParam

import java.util.ArrayList

class CategoryActivity : ActivityCore() {
    lateinit var adapter: CategoryAdapter
    var goodsService: GoodsService = HttpClient.getInstance().create(GoodsService::class.java)
    /**
     * Code passed in by the caller, compared with each child's code to preselect that child.
     */
    var categoryCode: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_category
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val toolBar = findViewById<View>(R.id.toolBar)
        setPaddingOfStatusBar(toolBar)
        findViewById<TextView>(R.id.tv_title).text = "选择类目"

        categoryCode = intent.getStringExtra("categoryCode")

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(this, 4)
        val list = ArrayList<CategoryEntity>()
        adapter = CategoryAdapter(list)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Taps on header rows are ignored; a tap on a child updates the highlight and finishes at
        // once with that item.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as CategoryEntity
            if (!item.isHeader) {
                // The lambda parameter named adapter shadows the field, so the field is reached
                // through this to set selectedPosition.
                this.adapter.selectedPosition = position
                adapter.notifyDataSetChanged()
                goBack(item)
            }
        }

        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        getData()

    }

    private fun goBack(item: CategoryEntity) {
        runOnUiThread {
            val intent = Intent()
            intent.putExtra("code", item.categoryCode)
            intent.putExtra("name", item.categoryName)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun getData() {
        val observable = goodsService.listAdminFrontCategoryTree(CategoryParam())
        showLoading()
        rxJavaCall.execute(observable, object : HttpCallback<List<CategoryEntity>?>() {
            override fun onSuccess(data: List<CategoryEntity>?) {
                dismissLoading()
                fillData(data)
            }

            override fun onFail(msg: String) {
                dismissLoading()
                showToast(msg)
            }
        })
    }

    private fun fillData(data: List<CategoryEntity>?) {
        val list = ArrayList<CategoryEntity>()
        data?.forEach { parent ->
            list.add(parent)
            parent.isHeader = true
            parent.children?.forEach { item ->
                item.isHeader = false
                if (item.categoryCode == categoryCode) {
                    // list.size before the add equals the index the child is about to take; with
                    // one header and two children already added, a match gets 3.
                    adapter.selectedPosition = list.size
                }
                list.add(item)
            }
        }
        adapter.setNewData(list)
    }
}
