/*
 * Extends the app-compat text field with two optional callbacks and a few helpers. A debounced
 * text listener is fed by an RxBinding stream of text changes. The stream is rebuilt each time the
 * listener or its delay is set, and its subscription is held in mDisposable. An editing-finished
 * listener relies on two parts that share the isEditing flag: a text watcher marks the field as
 * edited while it has focus, and a focus listener reports the text once focus leaves. Enter, Done
 * and Search can be made to close the soft keyboard.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.bravevo.ecom.ui.SimpleTextWatcher
import com.bravevo.ecom.utils.StringUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import timber.log.Timber

class MBEditText : AppCompatEditText {

    interface OnEditingFinishedListener {
        fun onEditingFinished(et_view: EditText, text: String?)
    }

    interface OnTextChangesDebounceListener {
        fun onTextChangesDebounce(text: String?)
    }

    private var mOnEditingFinishedListener: OnEditingFinishedListener? = null
    private var onTextChangesDebounceListener: OnTextChangesDebounceListener? = null
    /**
     * Set by the text watcher on the first change made while the field has focus, and cleared by
     * the focus listener when it reports. Leaving the field without typing therefore calls
     * nothing, and each round of typing yields one report.
     */
    private var isEditing = false
    /**
     * Read only in the attach and detach callbacks, where it decides whether the text subscription
     * is dropped and later rebuilt.
     */
    private var shouldDisposeOnDetachFromWindow = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var mDisposable: Disposable? = null
    private var textWatcher: SimpleTextWatcher? = null

    /**
     * Debounce delay in milliseconds, and the same 2000 the one-argument setter passes.
     */
    private var emitEveryMilli: Long = 2000

    fun setTextChangesDebounceListener(onTextChangesDebounceListener: OnTextChangesDebounceListener?) {
        setTextChangesDebounceListener(2000, onTextChangesDebounceListener)
    }

    /**
     * A null listener still builds the subscription; changes are then dropped by the null check in
     * the subscriber.
     */
    fun setTextChangesDebounceListener(
        debounceEveryInMilli: Long,
        onTextChangesDebounceListener: OnTextChangesDebounceListener?
    ) {
        this.onTextChangesDebounceListener = onTextChangesDebounceListener
        emitEveryMilli = debounceEveryInMilli
        initTextChangesObservable()
    }

    private fun initTextChangesObservable() {
        // textChanges emits the current text as soon as it is subscribed, so skip(1) drops it and
        // only later edits reach the listener. With 2000 ms, typing "abc" then pausing gives one
        // call with "abc" two seconds after the last key. debounce uses RxJava's computation
        // scheduler by default, and nothing here switches threads, so the listener runs off the
        // main thread. A subscription made earlier is disposed first, so each text is reported once.
        mDisposable?.dispose()
        mDisposable = RxTextView.textChanges(this)
            .skip(1)
            .debounce(emitEveryMilli, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<CharSequence> { s ->
                if (onTextChangesDebounceListener != null)
                    onTextChangesDebounceListener!!.onTextChangesDebounce(s.toString())
            })
    }

    fun hideKeyboardOnEnter(activated: Boolean) {
        if (activated) {
            // The KeyEvent test catches a plain Enter press that comes with some other action id.
            // The event is null for many soft-keyboard actions, hence the null check. Returning
            // true marks the action as handled, so the default handling for it is skipped; any
            // other action returns false and is handled as usual.
            setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null &&
                    event.action == KeyEvent.ACTION_DOWN &&
                    event.keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    hideKeyboard()
                    return@OnEditorActionListener true
                }
                false
            })
        } else {
            // Clears any editor action listener, including one set outside this class.
            setOnEditorActionListener(null)
        }
    }

    /**
     * Calling again replaces the listener, the watcher and the focus listener, so each focus loss
     * gives at most one report.
     */
    fun setOnEditingFinishedListener(onEditingFinishedListener: OnEditingFinishedListener?) {
        if (onEditingFinishedListener == null) {
            removeOnEditingFinishedListener()
        } else {
            mOnEditingFinishedListener = onEditingFinishedListener

            // The watcher of an earlier call is taken off, so only this one stays attached.
            if (textWatcher != null) removeTextChangedListener(textWatcher)
            textWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    if (!isEditing && hasFocus())
                        isEditing = true
                    Timber.i("afterTextChanged s: $s")
                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                ) {
                    Timber.i("beforeTextChanged s: $s")
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    Timber.i("onTextChanged s:$s")
                }
            }

            addTextChangedListener(textWatcher)

            // This replaces any focus listener set elsewhere on the view. For example, focus the
            // field, type "a" and tap another field: the listener gets "a" once, and a later focus
            // loss without typing calls nothing.
            setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus && isEditing) {
                    isEditing = false
                    if (mOnEditingFinishedListener != null)
                        mOnEditingFinishedListener!!.onEditingFinished(this, getString())
                }
            }
        }
    }

    fun removeOnEditingFinishedListener() {
        if (textWatcher != null) removeTextChangedListener(textWatcher)
        // Clears the focus listener whatever set it, not only the one installed by
        // setOnEditingFinishedListener.
        onFocusChangeListener = null
        mOnEditingFinishedListener = null
    }

    fun getString(): String {
        return text.toString()
    }

    val isEmpty: Boolean
        get() = getString().isEmpty()

    val isEmptyWithoutWhiteSpace: Boolean
        get() {
            // Checks the text after StringUtils.removeAllWhitespaces; the !! throws if that call
            // returns null.
            return StringUtils.removeAllWhitespaces(getString())!!.isEmpty()
        }

    fun setError(@StringRes strRes: Int) {
        // context.getText returns the resource as a CharSequence, so any styling in the string
        // resource is kept.
        super.setError(context.getText(strRes))
    }

    private fun hideKeyboard() {
        // Any exception from the service lookup or the hide call is logged and swallowed, so the
        // editor action listener still returns normally.
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing stops debounced callbacks while the view is detached; onAttachedToWindow
        // rebuilds the stream.
        if (shouldDisposeOnDetachFromWindow && mDisposable != null) {
            mDisposable!!.dispose()
            Timber.i("EditTextDetached-$id")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (shouldDisposeOnDetachFromWindow && mDisposable != null) {
            // Only a subscription that has been disposed is rebuilt, and it keeps the listener and
            // delay last set.
            if (mDisposable!!.isDisposed) {
                initTextChangesObservable()
            }
        }
    }
}
