package com.bravevo.ecom

import android.graphics.Color
import com.bravevo.ecom.db.model.core.CAddress

/**
 * App-wide switches and the values the app keeps in memory. The vars are refreshed at run time:
 * GlobalCoreConfig writes the configuration values, the shop screens write CURRENT_SHOP_ID.
 */
object Constants {
    // from the app configuration (GlobalCoreConfig.refreshAppConfig)
    var ADDRESS_MAX_DEPTH = 0
    var MIN_APP_VERSION = -1
    var TIMESLOT_COUNT = 3
    var IS_BAG_CHANGEABLE = true
    var CURRENT_CURRENCY = "₺"

    /** In-memory copy of EasySharedPref.shop; the network component sends it as the shop header. */
    var CURRENT_SHOP_ID: String? = ""
    var CURRENT_ADDRESS: CAddress? = null

    /** The shop's web address, cached from App/ContactInfo for share links. */
    var WEBSITE = ""

    /** Wait in ms before queued cart changes are sent. */
    const val DEF_DEBOUNCE_DELAY = 500L

    // MainActivity is the home screen; BottomMainActivity is the bottom-menu theme
    const val IS_BOTTOM_NAV_THEME = false
    const val IS_LOYALTY_YUNUS = false // App.IsYunusFlavor, false for this flavor
    const val SHOW_LOYALTY_IN_MENU = true
    const val SHOPPINGLIST_ACTIVATED = true
    const val SHOW_CITY_LABELS_ON_MAIN_PAGE = true
    const val SHOW_OFFLINE_SHOPS = true
    const val SHOW_PRODUCT_AS_GRID = true
    const val SLIDESHOW_PRODUCT_ACTIVATED = true

    // category styling
    const val TREE_MAIN_CATEGORY_BORDERED = true
    const val CATEGORY_IMAGE_AS_ICON = false
    const val CATEGORY_TEXT = Color.DKGRAY
    const val CATEGORY_TEXT_SELECTED = Color.BLACK
    const val CATEGORY_BG = Color.WHITE
    const val CATEGORY_BG_SELECTED = Color.LTGRAY
    const val CATEGORY_RADIUS = 8f
    const val CATEGORY_ELEVATION = 2f
    const val SUBCATEGORY_TEXT = Color.DKGRAY
    const val SUBCATEGORY_TEXT_SELECTED = Color.WHITE
    const val SUBCATEGORY_BG = Color.WHITE
    const val SUBCATEGORY_BG_SELECTED = Color.DKGRAY
    const val SUBCATEGORY_RADIUS = 16f
    const val SUBCATEGORY_ELEVATION = 2f

    /** Width-to-height scale of the ads banner in product lists. */
    const val ADS_PRODUCT_BANNER_SCALE = 2.0
}
