package com.bravevo.ecom.ui.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes

// Other call forms of members declared in ViewExtensions.kt and ContextExtension.kt. They live in
// their own file because their JVM signatures equal those members' own.

fun View.setHidden(hidden: Boolean) {
    isHidden = hidden
}

fun View.isHidden(): Boolean = isHidden

fun ViewGroup.getChildren(): List<View> = children

val screenWidthPixel: Int
    get() = getScreenWidthPixel()

fun getColorCompat(context: Context, @ColorRes colorRes: Int) = context.getColorCompat(colorRes)
