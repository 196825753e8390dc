/*
 * Keeps one process-wide cached AdsModel and hands out per-page views of it. getAds asks
 * getCheckedAdsList for the full model, which fetches from the core web service when forced or
 * flagged and otherwise re-emits the cache. It then filters each ad list down to the requested
 * page type and key. The refresh flag is shared state: shouldRefreshNextTime sets it, a successful
 * fetch clears it, and a failed fetch sets it again.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.core.CBaseAd
import io.reactivex.Observable
import kotlin.jvm.JvmStatic

class GlobalAds private constructor() {

    companion object {
        @Volatile
        private var mInstance: GlobalAds? = null

        @JvmStatic
        val instance: GlobalAds
            get() {
                // Double-checked locking: the @Volatile field makes the instance written inside
                // the lock visible to threads that read it outside the lock.
                if (mInstance == null) {
                    synchronized(GlobalAds::class.java) {
                        if (mInstance == null) {
                            mInstance = GlobalAds()
                        }
                    }
                }
                return mInstance!!
            }

        @JvmName("instanceOf") fun getInstance() = instance
    }

    /**
     * Starts true, so the first getAds call always goes to the network.
     */
    private var forceWebFetchOnNextTime: Boolean = true
    private var ads: AdsModel = AdsModel()

    private fun update(ads: AdsModel) {
        this.ads = ads
    }

    fun shouldRefreshNextTime() {
        forceWebFetchOnNextTime = true
    }

    fun getAds(page: Int,
               key: String,
               forceWebFetch: Boolean = false): Observable<AdsModel> {
        return getCheckedAdsList(forceWebFetch)
                .map { ads ->
                    val model = AdsModel()

                    // A null list becomes empty. Sliders and carousels are ordered highest
                    // priority first, while popups and icons keep the order they arrived in.
                    model.sliders = ads.sliders
                            ?.filter { matchesPage(it, page, key) }
                            ?.sortedByDescending { it.priority }
                            ?: listOf()

                    model.carousels = ads.carousels
                            ?.filter { matchesPage(it, page, key) }
                            ?.sortedByDescending { it.priority }
                            ?: listOf()

                    model.popups = ads.popups
                            ?.filter { matchesPage(it, page, key) }
                            ?: listOf()

                    model.icons = ads.icons
                            ?.filter { matchesPage(it, page, key) }
                            ?: listOf()

                    model
                }
    }

    private fun matchesPage(baseAds: CBaseAd,
                              pageType: Int, pageKey: String): Boolean {
        // An ad with no pageType never matches. For example, an ad with type 3 and a null key
        // matches a request for (3, "") through the second test, but not one for (3, "home").
        if (baseAds.pageType != null && baseAds.pageType == pageType) {
            if (baseAds.pageKey == pageKey) {
                return true
            }

            if (baseAds.pageKey.isNullOrEmpty() && pageKey.isEmpty()) {
                return true
            }
        }

        return false
    }

    private fun getCheckedAdsList(forceWebFetch: Boolean = false): Observable<AdsModel> {
        return if (forceWebFetch || forceWebFetchOnNextTime) {
            App.netComponent.provideBravevoCoreWS()
                    .allAds()
                    .map { rr ->
                        forceWebFetchOnNextTime = false
                        // On failure the cache is replaced by an empty model and the flag is set
                        // again, so the next call retries the fetch.
                        ads = if (rr.isSuccess) {
                            rr.data ?: AdsModel()
                        } else {
                            forceWebFetchOnNextTime = true
                            AdsModel()
                        }
                        ads
                    }
        } else {
            // Emits the last cached model without a network call.
            Observable.just(ads)
        }
    }
}
