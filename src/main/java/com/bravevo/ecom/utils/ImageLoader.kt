/*
 * Loads images into ImageViews. URL and drawable-resource requests go through Picasso's shared
 * instance, optionally with placeholder and error drawables. Bitmaps are either set directly or
 * passed through GlideApp.
 */
package com.bravevo.ecom.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bravevo.ecom.ui.GlideApp
import com.squareup.picasso.Picasso

object ImageLoader {

    private val usePicasso = true

    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        // Empty URLs are replaced with an unreachable one
        val toUrl = if (StringUtils.isEmpty(url)) "http://127.0.0.1/wrongUrl" else url
        Picasso
                .get()
                .load(toUrl)
                .into(imageView)
    }

    fun loadImage(context: Context?, imageView: ImageView?, url: String?, placeHolder: Int) {
        // Picasso rejects an empty path string with an exception, so the substitution keeps null
        // or empty input from throwing and lets the placeholder show.
        val toUrl = if (StringUtils.isEmpty(url)) "http://127.0.0.1/wrongUrl" else url
        Picasso
                .get()
                .load(toUrl)
                .placeholder(placeHolder)
                .into(imageView)
    }

    fun loadBitmap(imageView: ImageView, bitmap: Bitmap?) {
        // Sets the bitmap immediately on the calling thread, without going through either image
        // library.
        imageView.setImageBitmap(bitmap)
    }

    fun loadBitmapGlide(imageView: ImageView, bitmap: Bitmap?) {
        GlideApp.with(imageView.context).load(bitmap).into(imageView)
    }

    /**
     * If the request fails, the error drawable replaces the placeholder, and that includes the
     * substituted URL for empty input.
     */
    fun loadImage(context: Context?, imageView: ImageView?, url: String?, placeHolder: Int, errorHolder: Int) {
        val toUrl = if (StringUtils.isEmpty(url)) "http://127.0.0.1/wrongUrl" else url
        Picasso
                .get()
                .load(toUrl)
                .placeholder(placeHolder)
                .error(errorHolder)
                .into(imageView)
    }

    /**
     * drawableToLoad is a drawable resource id, so no empty-URL substitution applies here.
     */
    fun loadImage(context: Context?, imageView: ImageView?, drawableToLoad: Int) {
        Picasso
                .get()
                .load(drawableToLoad)
                .into(imageView)
    }
}
