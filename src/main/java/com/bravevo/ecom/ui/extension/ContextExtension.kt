/*
 * Context shortcuts for toasts, which are long by default and built from text, a string resource
 * or the generic error string, plus color resource lookup and full screen pixel size.
 */
package com.bravevo.ecom.ui.extension

import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bravevo.ecom.R

fun Context.showUnknownErrorToast(duration: Int = Toast.LENGTH_LONG) =
    Toast.makeText(this, R.string.error, duration).show()

fun Context.toast(text: String, duration: Int = Toast.LENGTH_LONG) =
    Toast.makeText(this, text, duration).show()

fun Context.toast(text: Int, duration: Int = Toast.LENGTH_LONG) =
    Toast.makeText(this, getString(text), duration).show()

fun Context.getColorCompat(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

/**
 * Reads system resources, so the size comes from the device display rather than from any window or
 * context.
 */
fun getScreenWidthPixel() = Resources.getSystem().displayMetrics.widthPixels

fun getScreenHeightPixel() = Resources.getSystem().displayMetrics.heightPixels
