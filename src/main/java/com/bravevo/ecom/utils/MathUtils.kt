package com.bravevo.ecom.utils

import com.bravevo.ecom.Constants
import com.bravevo.ecom.db.model.Product
import kotlin.math.roundToLong

object MathUtils {

    /** 12.5 -> "12,50 ₺" with the current shop currency. */
    fun getFormattedPrice(price: Float): String =
        String.format(DateUtils.locale, "%.2f %s", price, Constants.CURRENT_CURRENCY).trim()

    fun roundTo2Digits(value: Float): Number = (value * 100.0).roundToLong() / 100.0

    /** The amount with its unit: "1.5 Kg" for weighed products, "3 Adet" for counted ones. */
    fun getFormattedKiloAdetOnly(product: Product): String =
        if (product.isKg == true) "${product.quantity} Kg" else "${product.quantity.toInt()} Adet"
}
