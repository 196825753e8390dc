/*
 * Builds fixed sample shop data: four products, a cart with two of them, three categories, two
 * shopping lists, two addresses, user info and one active order. The cart, shopping lists and
 * order take their products from the product list, so their prices and totals agree with it.
 * Totals are summed from line subtotals, not written out.
 */
package com.bravevo.ecom.db

import com.bravevo.ecom.db.model.Cart
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.OrderAddresses
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.ShoppingList
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.UserInfo
import com.bravevo.ecom.db.model.core.CAddress

/**
 * The sample data BravevoWSFake serves. Every call builds new objects, so callers may change them.
 */
object FakeDataProvider {

    /**
     * The products with isKg true step by 0.5, and the others step by 1.
     */
    fun fakeProductList(): List<Product> = listOf(
        Product(id = "1", name = "Elma", category = "2", price = 7.5f, stepAmount = 0.5f, isKg = true),
        Product(id = "2", name = "Muz", category = "2", price = 12.9f, stepAmount = 0.5f, isKg = true),
        Product(id = "3", name = "Süt 1 L", category = "3", price = 5.75f, stepAmount = 1f, isKg = false),
        Product(id = "4", name = "Beyaz Peynir", category = "3", price = 24.9f, stepAmount = 1f, isKg = false)
    )

    /** The first and the third product, with one step of each in the cart. */
    fun fakeCartProducts(): List<Product> = fakeProductList().slice(listOf(0, 2)).onEach {
        // Elma gets 0.5 at 7.5, a subtotal of 3.75, and Süt 1 L gets 1 at 5.75, a subtotal of
        // 5.75.
        it.quantity = it.stepAmount ?: 1f
        it.subTotal = (it.price ?: 0f) * it.quantity
    }

    /** The cart of fakeCartProducts, its totals summed from its lines. */
    fun fakeUserCart(): UserCart {
        val products = fakeCartProducts().toMutableList()
        // 3.75 + 5.75 = 9.5, which fills every total field.
        val total = products.map { it.subTotal ?: 0f }.sum()
        // tillMinOrder and tillFreeShipping are the distances to 50 and 100, clamped at 0; here
        // they are 40.5 and 90.5.
        return UserCart(products = products, cart = Cart(id = "1"), shippingFee = 0f, productTotal = total,
            productTotalWithoutDiscount = total, subTotal = total, subTotalWithoutDiscount = total, cartTotal = total,
            tillMinOrder = maxOf(0f, 50f - total), tillFreeShipping = maxOf(0f, 100f - total))
    }

    /** A root with two visible children. */
    fun fakeCategoryList(): List<Category> = listOf(
        Category("1", "Tümü", null).apply { isRoot = true; isVisible = true },
        Category("2", "Meyve", null).apply { idParent = "1"; isVisible = true },
        Category("3", "Süt Ürünleri", null).apply { idParent = "1"; isVisible = true }
    )

    /**
     * Splits the four products into the first two and the last two, each list built from a new
     * product list.
     */
    fun fakeShoppingList(): List<ShoppingList> = listOf(
        ShoppingList(1, "Haftalık", 0xFF4CAF50.toInt(), fakeProductList().take(2).toMutableList()),
        ShoppingList(2, "Kahvaltı", 0xFFFF9800.toInt(), fakeProductList().drop(2).toMutableList())
    )

    /**
     * The active order's delivery address is the full text of the first of these two.
     */
    fun fakeAddressesList(): List<CAddress> = listOf(
        CAddress(id = "1", alias = "Ev", fullAddress = "Çiçek Sok. No: 5, Moda, Kadıköy, İstanbul", geoNameId = "34"),
        CAddress(id = "2", alias = "İş", fullAddress = "Büyükdere Cad. No: 100, Esentepe, Şişli, İstanbul", geoNameId = "35")
    )

    fun fakeCouponResponse(): String = "Kupon uygulandı"

    fun fakeUserInfo(): UserInfo = UserInfo("Ayşe", "Yılmaz", "ayse@example.com", "5550000000")

    fun fakeActiveOrders(): List<Order> {
        val products = fakeCartProducts()
        // This is the same 9.5 as the user cart.
        val total = products.map { it.subTotal ?: 0f }.sum()
        // total adds the 0.25 bag price, so 9.5 + 0.25 = 9.75. The order can be cancelled and its
        // slot switched, but it cannot be rated.
        return listOf(Order(deliveryDate = "2020-05-01T10:00:00+03:00", deliveryAt = "10:00 - 12:00", id = "1",
            status = "Hazırlanıyor", bagCount = 1, totalBagPrice = 0.25f, referenceNo = "ORD-1", total = total + 0.25,
            carrier = "Adrese teslim", note = null,
            addresses = OrderAddresses(OrderAddresses.Address(fakeAddressesList()[0].fullAddress)),
            products = products, paymentMethod = "Kapıda ödeme", paymentStatus = "Bekliyor",
            createdAt = "2020-04-30T18:00:00+03:00", couponDiscountDetail = null, campaignDiscountDetail = null,
            isCancelable = true, isSlotSwitchable = true, isRateable = false, totalCampaignDiscount = 0f,
            totalCouponDiscount = 0f, totalDelivery = 0f, totalProduct = total, pickLocation = null,
            totalProductWithoutDiscount = total))
    }
}
