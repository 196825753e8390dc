/*
 * Holds the user's favorite products in one process-wide instance and serves them from memory
 * unless a web fetch is forced or flagged as due. getCheckedFavsList decides between the cached
 * list and the favorites web call, and it stores the fetched list back into favs. updateFavs
 * subscribes to that stream and posts a change event whether it succeeds or fails.
 * shouldRefreshNextTime and clear set the flag so that the next read goes to the network.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic
import timber.log.Timber

class GlobalFavorite private constructor() {
    companion object {
        @Volatile
        private var mInstance: GlobalFavorite? = null

        @JvmStatic
        val instance: GlobalFavorite
            get() {
                // Double-checked locking: the unsynchronized check skips the lock once the
                // instance exists, and @Volatile makes the new instance visible to other threads.
                if (mInstance == null) {
                    synchronized(GlobalFavorite::class.java) {
                        if (mInstance == null)
                            mInstance = GlobalFavorite()
                    }
                }

                return mInstance!!
            }

        @JvmName("instanceOf") fun getInstance() = instance
    }

    var favs = emptyList<Product>()

    /**
     * Starts true, so the first read after process start always fetches from the web.
     */
    private var forceWebFetchOnNextTime = true

    fun shouldRefreshNextTime(){
        forceWebFetchOnNextTime = true
    }

    private fun update(favs : List<Product>){
        this.favs = favs
    }

    private fun getFavs(forceWebFetch : Boolean = false) = getCheckedFavsList(forceWebFetch)

    fun updateFavs(forceWebFetch : Boolean = false) : Disposable {
        // The caller owns the returned Disposable and must keep or dispose it.
        return getFavs(forceWebFetch).subscribe({ list ->
            EventBusUtils.safePost(EBFavChangedMessage())
        },{ error ->
            EventBusUtils.safePost(EBFavChangedMessage())
        })
    }

    fun changedIsFav(productId : String?, isFav : Boolean){
        productId?.let { pid ->
            val prod = favs.find {
                it.id == pid
            }

            // If no cached product has this id, nothing changes, but the event is still posted
            // below.
            prod?.isFav = isFav

            EventBusUtils.safePost(EBFavChangedMessage())
        }
    }

    private fun getCheckedFavsList(forceWebFetch: Boolean = false) :
            Observable<List<Product>> {

        return if (forceWebFetch || forceWebFetchOnNextTime) {
            val favoriteObservable = App.netComponent.provideBravevoCoreWS().getFavorite()

            RxUtils.androidDefaults(favoriteObservable)
                    .onErrorReturn {
                        Timber.e(it)
                        RestResult.restResultFail(emptyList())
                    }
                    .map { rr ->
                        forceWebFetchOnNextTime = false

                        // A success with null data gives an empty list and keeps the flag false; a
                        // failure gives an empty list and sets the flag back to true so the next
                        // read retries.
                        favs = if (rr.isSuccess) rr.data ?: emptyList() else {
                            forceWebFetchOnNextTime = true
                            emptyList()
                        }

                        this.favs
                    }
        } else {
            Observable.just(favs)
        }
    }

    fun clear(){
        favs = emptyList()
        forceWebFetchOnNextTime = true
    }
}
