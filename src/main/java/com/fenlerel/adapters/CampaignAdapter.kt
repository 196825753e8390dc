/*
 * Shows each Category as a campaign card in a RecyclerView: the HFRAdapter base takes the layout
 * from layoutId and the holder from viewHolder, and onBindItemViewHolder hands the item to
 * VH.bind.
 */
package com.fenlerel.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.utils.ImageLoader
import com.mbh.hfradapter.HFRAdapter

class CampaignAdapter: HFRAdapter<Category, CampaignAdapter.VH>() {
   class VH(view: View): RecyclerView.ViewHolder(view) {
      fun bind(category: Category) {
         // A null imageUrl is passed to the loader as an empty string.
         ImageLoader.loadImage(
            itemView.context,
            itemView.findViewById(R.id.iv_image),
            category.imageUrl ?: ""
         )
         itemView.findViewById<TextView>(R.id.tv_itemCampaignTitle).text = category.name
         itemView.findViewById<TextView>(R.id.tv_itemCampaignDescription).text = category.description
      }
   }

   override fun layoutId(type: Int): Int = R.layout.item_campaign

   /**
    * Throws if the base class passes a null view.
    */
   override fun viewHolder(view: View?, type: Int): VH = VH(view!!)

   override fun onBindItemViewHolder(vh: VH?, position: Int, type: Int) {
      // A null holder skips binding.
      vh?.bind(items[position])
   }
}
