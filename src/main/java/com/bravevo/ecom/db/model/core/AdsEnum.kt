package com.bravevo.ecom.db.model.core

/**
 * Int codes of the ads API: the platform asking, and the page an ad belongs to (CBaseAd.pageType).
 */
object AdsEnum {
    object Platform {
        const val Mobile = 1
    }

    object Page {
        const val Welcome = 1
        const val Category = 2
    }
}
