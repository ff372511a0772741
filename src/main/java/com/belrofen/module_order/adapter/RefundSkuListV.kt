/*
 * Binds a mixed list of refundable sku rows and three-column summary lines into card-style rows,
 * where each sku row lets the user pick a return quantity. getItemViewType picks the row kind,
 * getItemLayoutId maps that kind to a layout, and convert fills the views and then styles the row
 * by its card position. Picking a quantity writes it into the SaleSku's editCount and reports the
 * row position and count through numberChanged, so the list items themselves hold the user's
 * choices.
 */
package com.belrofen.module_order.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belrofen.module_core.constant.ItemType
import com.belrofen.module_core.util.SpanUtil
import com.belrofen.module_core.util.dp2px
import com.belrofen.module_core.widget.NumberChangeView
import com.belrofen.module_core.widget.vlayout.ICardItem
import com.belrofen.module_core.widget.vlayout.LinearAdapterV
import com.belrofen.module_order.R
import com.belrofen.module_order.repository.entity.SaleSku

/**
 * numberChanged is a var, so the callback can be swapped after construction; it receives the
 * holder's position at the moment of the change, not the position from bind time.
 */
class RefundSkuListV(data:List<ICardItem>, var numberChanged:(pos:Int,refundCount:Int)->Unit): LinearAdapterV<ICardItem>(data){

    override fun getItemLayoutId(viewType: Int): Int {
        // This must stay in step with getItemViewType, which returns string_line for summary lines.
        return if(viewType == ItemType.string_line){
            R.layout.item_refund_line
        }else{
            R.layout.item_sku_refund
        }
    }

    // string_line marks a summary line row, 0 a sku row
    override fun getItemViewType(position: Int): Int {
        // Any item that is not a StringLine gets type 0 and the sku layout, but convert fills that
        // layout only for a SaleSku.
        val item = data[position]
        return if(item is ICardItem.StringLine){
            ItemType.string_line
        }else{
            0
        }
    }

    override fun convert(holder: BaseViewHolder, item: ICardItem) {

        if(item is SaleSku){
            holder.setText(R.id.tv_name,SpanUtil()
                .append(item.skuName).appendLine()
                .append(item.skuNo).setFontSize(10,true)
                .setForegroundColor("#858A9C").create())

            // The amount cell shows the discounted unit price from calFactPrice, not factAmount,
            // with the purchased count on the line below.
            holder.setText(R.id.tv_amount,SpanUtil()
                .append("¥").setFontSize(9)
                .append(item.calFactPrice().toString() + "\n").setFontSize(14)
                .append("已购" + item.skuCount + "件").setForegroundColor("#858A9C").setFontSize(12).create())

            val numberView = holder.getView<NumberChangeView>(R.id.number_view)
            // A new listener is set on every bind, replacing the one left by the item that a
            // recycled view showed before, so changes reach only the current item.
            numberView.setListener(object : NumberChangeView.OnNumberChangedListener{
                override fun onNumberChanged(view: View?, num: Int) {
                    item.editCount = num
                    numberChanged(holder.adapterPosition,num)
                }
            })
            // The purchased count is passed as the maximum, and editCount restores the earlier
            // choice when the row is rebound after scrolling.
            numberView.setMax(item.skuCount)
            numberView.initNum(item.editCount)
        }else if(item is ICardItem.StringLine){
            // titles must hold at least three entries, filling tv_name, tv_num and tv_amount in
            // that order; fewer entries throw an IndexOutOfBoundsException.
            holder.setText(R.id.tv_name,item.titles[0])
            holder.setText(R.id.tv_num,item.titles[1])
            holder.setText(R.id.tv_amount,item.titles[2])
            holder.setBackgroundColor(R.id.ll_content, Color.WHITE)
        }

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        // The margin is reset to zero above because views are recycled, and a view that last
        // showed a foot row would otherwise keep its 12dp gap; head rows get top-rounded corners,
        // foot rows get bottom-rounded corners and the gap, and others get a plain white fill.
        if(item.cardType == ICardItem.CardType.head){
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_top)
        }else if(item.cardType == ICardItem.CardType.foot){
            holder.itemView.setBackgroundResource(R.drawable.bg_white_6dp_bottom)

            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 12f.dp2px()
        }else{
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
    }
}
