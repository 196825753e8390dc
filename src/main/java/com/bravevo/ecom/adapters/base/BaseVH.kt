package com.bravevo.ecom.adapters.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder that fills its views by itself, from no data.
 */
abstract class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind()
}
