/*
 * Binds the time section of the order filter: a three-column grid of quick ranges ("2天内", "7天内")
 * plus start and end date buttons, all writing into the shared OrderFilter. A quick range and
 * explicit dates exclude each other. Choosing a range clears both dates, and picking either date
 * clears the range and sets dayCount to 0. dayCount stores the range in days (2 or 7, or 0 for
 * none). At the end of each bind the views are restored from OrderFilter, so that object, not the
 * views, holds the state.
 */
package com.belrofen.module_order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.ui.dialog.DateDialog
import com.belrofen.module_core.util.DateUtil
import com.belrofen.module_core.widget.vlayout.SingleAdapterV
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.OrderFilter

class OrderFilterHeadV(
    data: OrderFilter
) : SingleAdapterV<OrderFilter>(data) {

    override fun getItemLayoutId(): Int {
        return R.layout.item_order_filter_head
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val start = holder.getView<TextView>(R.id.btn_start)
        val end = holder.getView<TextView>(R.id.btn_end)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv)
        // The layout manager, a fresh DayAdapter and all listeners are created again on every
        // bind. Any earlier adapter is discarded along with its selection.
        recyclerView.layoutManager = GridLayoutManager(holder.itemView.context, 3, GridLayoutManager.VERTICAL, false)
        val list = arrayListOf("2天内", "7天内")
        val dayAdapter = DayAdapter(list)
        recyclerView.adapter = dayAdapter

        // Both dates are cleared first. Tapping the chip that is already selected deselects it,
        // and tapping another chip selects it. Example: tapping index 1 gives selectedIndex 1 and
        // dayCount 7, and tapping it again gives -1 and 0.
        dayAdapter.setOnItemClickListener { _, _, clickedPosition ->
            data.startDate = ""
            data.endDate = ""
            start.text = ""
            end.text = ""

            if (dayAdapter.selectedIndex == clickedPosition) {
                dayAdapter.updateSelected(-1)
                data.dayCount = 0
            } else {
                dayAdapter.updateSelected(clickedPosition)
                // The position maps to a number of days. The else branch covers positions outside
                // the two-item list.
                data.dayCount = when(clickedPosition) {
                    0 -> 2
                    1 -> 7
                    else -> 0
                }
            }
        }

        start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog opens at the stored start date when one exists, converted with
                // DateUtil.getTimestamp, and otherwise uses the dialog's default date.
                val dialog = if (data.startDate.isNotEmpty()) {
                    DateDialog(
                        holder.itemView.context,
                        DateUtil.getTimestamp(data.startDate)
                    )
                } else {
                    DateDialog(holder.itemView.context)
                }

                dialog.setListener(object : DateDialog.DateSelectListener {
                    // The chosen date goes to both the model and the button, and cancels any quick
                    // range so the two filters stay exclusive.
                    override fun onDateSelected(date: String, weekDay: String) {
                        data.startDate = date
                        start.text = date
                        dayAdapter.updateSelected(-1)
                        data.dayCount = 0
                    }
                })

                dialog.show()
            }
        })

        end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The end date follows the same rule as the start date.
                val dialog = if (data.endDate.isNotEmpty()) {
                    DateDialog(
                        holder.itemView.context,
                        DateUtil.getTimestamp(data.endDate)
                    )
                } else {
                    DateDialog(holder.itemView.context)
                }

                dialog.setListener(object : DateDialog.DateSelectListener {
                    override fun onDateSelected(date: String, weekDay: String) {
                        data.endDate = date
                        end.text = date
                        dayAdapter.updateSelected(-1)
                        data.dayCount = 0
                    }
                })

                dialog.show()
            }
        })

        // This restores the UI from the model: dayCount 2 selects chip 0 and 7 selects chip 1. Any
        // other value, including 0, clears the chip and shows the stored start and end dates.
        if (data.dayCount == 2) {
            dayAdapter.updateSelected(0)
        } else if (data.dayCount == 7) {
            dayAdapter.updateSelected(1)
        } else {
            dayAdapter.updateSelected(-1)
            start.text = data.startDate
            end.text = data.endDate
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ItemType.filter_head
    }

    /**
     * Single-choice chip adapter in which selectedIndex is the chosen position and -1 means none
     * is chosen.
     */
    class DayAdapter(data: MutableList<String>, var selectedIndex: Int = -1) : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_order_filter, data) {

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_name, item)
            // The chip's selected state drives its styling and is true only at the position that
            // equals selectedIndex.
            holder.getView<TextView>(R.id.tv_name).isSelected = holder.adapterPosition == selectedIndex
        }

        /**
         * notifyDataSetChanged rebinds every chip, so the previous selection is cleared as well as
         * the new one being set.
         */
        fun updateSelected(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }
    }
}
