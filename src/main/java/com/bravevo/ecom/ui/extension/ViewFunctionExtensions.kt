package com.bravevo.ecom.ui.extension

import android.view.View
import android.view.ViewGroup

// Function forms of accessors declared as properties in ViewExtensions.kt and ContextExtension.kt.
// They live in their own file because their JVM signatures equal those properties' accessors.

fun View.setHidden(hidden: Boolean) {
    isHidden = hidden
}

fun View.isHidden(): Boolean = isHidden

fun ViewGroup.getChildren(): List<View> = children

val screenWidthPixel: Int
    get() = getScreenWidthPixel()
