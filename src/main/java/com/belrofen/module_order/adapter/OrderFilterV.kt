/*
 * Shows filter options as a grid of toggle chips and records the choices in the caller's selected
 * list, which is changed in place. Several options can be chosen together, except "取消交易", which is
 * exclusive. Selecting it clears all other choices, and selecting any other option removes it.
 */
package com.belrofen.module_order.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.widget.vlayout.GridAdapterV
import com.belrofen.module_order.R

class OrderFilterV(
    data: List<String>,
    var selected: MutableList<String>
) : GridAdapterV<String>(data) {

    /**
     * Sets 13dp left and right margins on the grid through the helper.
     */
    init {
        helper.setMarginLeft(dp2px(13f))
        helper.setMarginRight(dp2px(13f))
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_order_filter
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // The "(单选)" suffix is for display only; the selected list stores the raw item string.
        holder.setText(
            R.id.tv_name, if (item == "取消交易") {
                "取消交易(单选)"
            } else {
                item
            }
        )

        val nameView = holder.getView<TextView>(R.id.tv_name)
        nameView.isSelected = selected.contains(item)

        nameView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The view's state flips first and the list is then brought in line with it.
                // Example: with selected ["取消交易"], tapping another chip removes "取消交易", adds that
                // chip and rebinds the grid.
                nameView.isSelected = !nameView.isSelected
                if (nameView.isSelected && !selected.contains(item)) {
                    if (item == "取消交易") {
                        selected.clear()
                    } else {
                        if (selected.contains("取消交易")) {
                            selected.remove("取消交易")
                        }
                    }
                    selected.add(item)
                    // A full rebind is needed because other chips may have lost their selection. A
                    // plain deselect only changes this chip, so it skips the rebind.
                    notifyDataSetChanged()
                } else if (!nameView.isSelected && selected.contains(item)) {
                    selected.remove(item)
                }
            }
        })
    }

    /**
     * Every chip shares one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return ItemType.order_filter
    }
}
