/*
 * A search view that reports typing in two ways: at once on every change or submit, and once the
 * text has stopped changing for a second. Setting either listener builds an RxJava stream. The
 * stream installs a query-text listener, forwards each event straight to OnTextChanged, and pushes
 * the text through a one-second debounce. After a quiet second, the subscriber passes the view's
 * current text to both listeners. Opening clears the text, and closing can hide the view.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lapism.searchview.SearchView
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import timber.log.Timber

class MySearchView : SearchView {
    private var mObservable: Observable<Any>? = null
    private var mDisposable: Disposable? = null
    private var uiHandler: Handler? = null
    /**
     * Debounce window in milliseconds. For example, if "a", "ab" and "abc" arrive within 1000 ms
     * of each other, one value passes, 1000 ms after "abc".
     */
    private val emitEveryMilli = 1000
    var mOnTextChanged: OnTextChanged? = null
    private var mOnTextAccumulatedRequest: OnTextAccumulatedRequest? = null

    private var visibilityShouldBeGoneOnClose = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        init(context)
    }

    private fun init(context: Context) {
        uiHandler = Handler()

        mRecyclerView.layoutTransition = null
        mRecyclerView.isFocusableInTouchMode = true
        mRecyclerView.layoutManager = ALinearLayoutManager(context)

        setArrowOnly(true);
        setVoice(true);

        setShouldClearOnOpen(true);
        setShouldClearOnClose(true);
    }

    /**
     * Each call subscribes a fresh stream, and its query listener replaces any listener installed
     * by an earlier call to either setter.
     */
    fun setOnTextAccumulatedRequest(onTextAccumulatedRequest: OnTextAccumulatedRequest?) {
        mOnTextAccumulatedRequest = onTextAccumulatedRequest
        initObservable()
    }

    fun setOnTextChangedListener(onTextChanged: OnTextChanged?) {
        mOnTextChanged = onTextChanged
        initObservable()
    }

    /**
     * Builds a debounced stream of the query text and subscribes to it; the query listener is removed when the stream is cancelled.
     */
    private fun initObservable() {
        mObservable = Observable.create<Any> { emitter ->
            emitter.setCancellable { this.setOnQueryTextListener(null) }

            // If installing the listener throws, the error is logged and ends the stream, and the
            // error consumer in subscribe receives it.
            try {
                this.setOnQueryTextListener(object: OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        emitter.onNext(query)


                        if (mOnTextChanged != null) {
                            mOnTextChanged!!.onTextSubmitted(query)
                        }

                        // Returning false reports the event as not consumed by this listener.
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        emitter.onNext(newText)

                        if (mOnTextChanged != null) {
                            mOnTextChanged!!.onTextChanged(newText)
                        }

                        return false
                    }
                })
            } catch (exc: Exception) {
                Timber.e(exc)
                emitter.onError(exc)
            }
        }.doOnSubscribe { disposable -> mDisposable = disposable }
                .debounce(emitEveryMilli.toLong(), TimeUnit.MILLISECONDS)
        // This must run after mObservable is assigned, because subscribe dereferences it with !!.
        subscribe()
    }

    fun setVisibilityShouldBeGoneOnClose(visibilityShouldBeGoneOnClose: Boolean) {
        this.visibilityShouldBeGoneOnClose = visibilityShouldBeGoneOnClose
    }

    override fun open(animate: Boolean) {
        super.open(animate)
        visibility = View.VISIBLE
        mRecyclerView.layoutTransition = null
        // Every open starts from an empty query, whatever was typed before.
        mSearchEditText.setText("")
    }

    override fun close(animate: Boolean) {
        super.close(animate)
        // With the flag left at its default of true, a closed view takes no layout space.
        if (visibilityShouldBeGoneOnClose) visibility = View.GONE
        mRecyclerView.layoutTransition = null
    }

    private fun subscribe() {
        // The wrapped stream replaces the field, so mObservable always holds what was subscribed.
        mObservable = RxUtils.androidDefaults(mObservable!!)
        mObservable!!.subscribe(Consumer {
            if (mOnTextChanged != null) {
                // The emitted value is ignored, and textOnly is read when the debounce fires, so
                // listeners get the view's text at that moment.
                mOnTextChanged!!.onAccumulatedSubmit(textOnly.toString())
            }
            mOnTextAccumulatedRequest?.onTextAccumulatedRequest(textOnly.toString())
        }, Consumer { error -> Timber.e(error) })
    }


    /**
     * Any exception from the base adapter setup is printed and not rethrown.
     */
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        try {
            super.setAdapter(adapter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Receives only the debounced text, never each keystroke.
     */
    interface OnTextAccumulatedRequest {
        fun onTextAccumulatedRequest(text: String)
    }

    /**
     * onTextChanged and onTextSubmitted fire on every event, and onAccumulatedSubmit fires only
     * after the debounce.
     */
    interface OnTextChanged {
        fun onTextChanged(text: String)
        fun onTextSubmitted(text: String)
        fun onAccumulatedSubmit(text: String)
    }

}
