package com.bravevo.ecom.ui

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry point to Glide: requests bound to the given context's lifecycle.
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}
