package com.bravevo.ecom.adapters.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder that shows one item of type T.
 */
abstract class BaseDataVH<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: T)
}
