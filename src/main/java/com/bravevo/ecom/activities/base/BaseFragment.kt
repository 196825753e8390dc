/*
 * Base fragment that inflates `layoutID()` and then, in onViewCreated, runs preInitUI, initUI and
 * initData in that order. `prepareWithBaseVM` connects a BaseVM's LiveData to toasts, the loading
 * HUD and the error/warning/message dialog. It owns a Handler created in onCreate and a lazily
 * built CompositeDisposable that is disposed in onDestroy. The ButterKnife binding and the
 * Springifier are released in onDestroyView. Most HUD, keyboard and navigation calls forward to
 * the host activity. The `!!` forwards throw if the host is not a BaseActivity, while the `?.`
 * forwards silently do nothing.
 */
package com.bravevo.ecom.activities.base

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.MainActivity
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.animation.Springifier
import com.bravevo.ecom.db.model.MagicLink
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.network.BravevoCoreWS
import com.bravevo.ecom.ui.dialog.WebviewDialog
import com.bravevo.ecom.ui.widget.GridRecyclerView
import com.bravevo.ecom.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

abstract class BaseFragment : Fragment() {

    /**
     * Taken from App.netComponent when the fragment is constructed. The getter's JVM name is
     * changed so that it does not clash with the explicit `getMBravevoWS()` below.
     */
    var mBravevoWS: BravevoCoreWS = App.netComponent.provideBravevoCoreWS()
        @JvmName("mBravevoWS") get
        protected set

    fun getMBravevoWS(): BravevoCoreWS = mBravevoWS

    /**
     * Assigned in onCreate; `post` and `postDelayed` throw through `!!` if called before then.
     */
    private var mHandler: Handler? = null

    private var disposables: CompositeDisposable? = null

    protected var springifier: Springifier? = null

    private var unbinder: Unbinder? = null

    protected open fun hasButterKnife(): Boolean {
        return false
    }

    protected abstract fun layoutID(): Int

    /**
     * Observers are bound to this fragment's lifecycle. A `true` loadingHUD value shows a
     * non-cancelable HUD without a label.
     */
    fun prepareWithBaseVM(baseVM: BaseVM, withLoading: Boolean = true) {
        baseVM.showToast.observe(this, Observer<String> {
            this.shortToast(it)
        })

        baseVM.showToastRes.observe(this, Observer<Int> {
            this.shortToast(it)
        })

        if (withLoading) {
            baseVM.loadingHUD.observe(this, Observer<Boolean> {
                if (it) {
                    showLoadingHUD(false)
                } else {
                    this.hideLoadingHUD()
                }
            })
        }

        baseVM.checkForErrWarMes.observe(this, Observer<RestResult<*>> {
            checkForErrWarMes(it)
        })
    }

    /**
     * Explicit overload, because Java callers cannot use the default `withLoading` parameter.
     */
    fun prepareWithBaseVM(vm: BaseVM) {
        prepareWithBaseVM(vm, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler()
    }

    protected fun postDelayed(milliSeconds: Long, runnable: () -> Unit) {
        mHandler!!.postDelayed({ runnable.invoke() }, milliSeconds)
    }


    protected fun post(runnable: Runnable) {
        mHandler!!.post(runnable)
    }

    protected fun runOnUI(runnable: Runnable) {
        post(runnable)
    }

    /**
     * A null disposable throws through `!!` rather than being skipped.
     */
    fun addDisposable(disposable: Disposable?) {
        disposables().add(disposable!!)
    }

    /**
     * The field is not reset afterwards, so under RxJava's rules anything added after onDestroy is
     * disposed at once.
     */
    protected fun dispose() {
        disposables().dispose()
    }


    protected fun disposables(): CompositeDisposable {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        return disposables!!
    }

    /**
     * `requireView()` is valid here only because this runs from onViewCreated, after onCreateView
     * has returned the view. Overrides must call super to keep the binding.
     */
    protected open fun preInitUI(view: View) {
        if (hasButterKnife()) unbinder = ButterKnife.bind(this, requireView())
        springifier = Springifier.create()
    }

    /**
     * `attachToRoot` is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutID(), container, false)
    }

    /**
     * Binding must happen before initUI so that bound views exist, and initUI runs before
     * initData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preInitUI(view)
        initUI()
        initData()
    }

    /**
     * Subscriptions are disposed here rather than in onDestroyView, so they keep running while
     * only the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    protected open fun initUI() {

    }

    protected open fun initData() {

    }

    open fun processAdsModel(adsModel: AdsModel?) {
        baseActivity?.processAdsModel(adsModel)
    }

    open fun processMagicLinkClick(magicLink: MagicLink?) {
        baseActivity?.processMagicLinkClick(magicLink)
    }

    /**
     * Throws through `!!` when the host activity is not a BaseActivity.
     */
    protected fun showLoadingHUD(
        label: String?,
        detailLabel: String?,
        cancalable: Boolean
    ) {
        baseActivity!!.showLoadingHUD(label, detailLabel, cancalable)
    }

    protected fun showLoadingHUD(
        label: String?,
        cancalable: Boolean = false
    ) {
        showLoadingHUD(label, null, cancalable)
    }

    protected fun showLoadingHUD(
        cancalable: Boolean = false
    ) {
        showLoadingHUD(null, cancalable)
    }

    fun hideLoadingHUD() {
        baseActivity!!.hideLoadingHUD()
    }

    protected fun showLoadingHUD(label: Int, cancalable: Boolean = false) {
        showLoadingHUD(getString(label), null, cancalable)
    }

    protected fun showLoadingHUD(label: Int, detailLabel: Int, cancelable: Boolean) {
        showLoadingHUD(getString(label), getString(detailLabel), cancelable)
    }

    protected fun hideKeyboard() {
        baseActivity!!.hideKeyboard()
    }

    protected fun startActivityOnTop(cls: Class<*>?) {
        baseActivity!!.startActivityOnTop(cls)
    }

    /**
     * CLEAR_TOP removes activities above an existing instance of `cls`; NEW_TASK lets the intent
     * start from a plain Context.
     */
    private fun startActivityOnTop(cls: Class<*>?, extra: Bundle?) {
        val i = Intent(context, cls)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (extra != null) i.putExtras(extra)
        startActivity(i)
    }

    private fun startActivityNormal(cls: Class<*>?, extra: Bundle?) {
        val i = Intent(context, cls)
        if (extra != null) i.putExtras(extra)
        startActivity(i)
    }

    /**
     * Null when the fragment is detached or the host is of another type.
     */
    protected val compatActivity: AppCompatActivity?
        @JvmName("compatActivity") get() = if (activity is AppCompatActivity) activity as AppCompatActivity? else null

    protected val baseActivity: BaseActivity?
        @JvmName("baseActivity") get() = if (activity is BaseActivity) activity as BaseActivity? else null

    /**
     * Explicit getters alongside the JVM-renamed property getters, so Java code can call either
     * name.
     */
    protected fun getCompatActivity() = compatActivity

    protected fun getBaseActivity() = baseActivity

    /**
     * Returns `defaultValue` when the resource id does not exist, instead of throwing.
     */
    fun getBoolById(boolResId: Int, defaultValue: Boolean): Boolean {
        try {
            return resources.getBoolean(boolResId)
        } catch (ignored: Resources.NotFoundException) {

        }

        return defaultValue
    }

    fun getColorById(colorId: Int): Int {
        return ContextCompat.getColor(requireContext(), colorId)
    }

    /**
     * The Springifier field is not cleared, so the next view's preInitUI replaces it with a new
     * instance.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (unbinder != null) unbinder!!.unbind()
        if (springifier != null) {
            springifier!!.destroy()
        }
    }

    fun checkUserConfirmationState(isBlockingUI: Boolean) {
        if (baseActivity != null) {
            baseActivity!!.checkUserConfirmationState(isBlockingUI)
        }
    }

    protected fun shortToast(text: String?) {
        toast(text, Toast.LENGTH_SHORT)
    }

    fun shortToast(text: Int) {
        toast(text, Toast.LENGTH_SHORT)
    }

    fun longToast(text: String?) {
        toast(text, Toast.LENGTH_LONG)
    }

    protected fun longToast(text: Int) {
        toast(text, Toast.LENGTH_LONG)
    }

    protected fun toast(text: Int) {
        toast(getString(text))
    }

    protected fun toast(text: Int, duration: Int) {
        toast(getString(text), duration)
    }

    /**
     * With no duration given, the toast uses DEFAULT_TOAST_LENGTH, which is long.
     */
    protected fun toast(text: String?, duration: Int = DEFAULT_TOAST_LENGTH) {
        Toast.makeText(context, text, duration).show()
    }

    /**
     * A null `isList` throws through `!!`.
     */
    protected fun runLayoutAnimation(recyclerView: GridRecyclerView, isList: Boolean?) {
        recyclerView.runLayoutAnimation(isList!!)
    }

    /**
     * Only one category is shown, in the order errors, then warnings, then messages. For example,
     * a result with one error and two warnings produces a dialog titled "X" that lists only the
     * error. Any exception is logged and not rethrown.
     */
    protected fun checkForErrWarMes(result: RestResult<*>) {
        try {
            var strList = listOf<String>()
            // type: 0 = errors, 1 = warnings, 2 = messages
            var type = 1
            var title = ""
            when {
                result.errors != null && result.errors.isNotEmpty() -> {
                    strList = result.errors
                    type = 0
                    title = "X"
                }
                result.warnings != null && result.warnings.isNotEmpty() -> {
                    strList = result.warnings
                    type = 1
                    title = "!"
                }
                result.messages != null && result.messages.isNotEmpty() -> {
                    strList = result.messages
                    type = 2
                    title = "\u2714"
                }
            }

            if (strList.isNotEmpty()) {
                showErrWarMesDialog(strList, type, title)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    /**
     * Each entry is followed by a newline, so the text ends with one. The dialog can be closed
     * only with the OK button, not by touching outside it.
     */
    protected fun showErrWarMesDialog(
        strings: List<String>,
        type: Int,
        title: String
    ) {
        val message = StringBuilder()
        for (msg in strings) {
            message.append(msg).append("\n")
        }

        MaterialDialog(requireContext())
            .title(text = title)
            .message(text = message.toString())
            .positiveButton(R.string.ok)
            .cancelOnTouchOutside(false)
            .show()
    }

    /**
     * The HUD is hidden on both success and failure. A result that is not a success closes the HUD
     * and shows nothing. `isDialog` chooses an in-place WebviewDialog, which ignores `title`, or a
     * WebviewActivity. The subscription is added to `disposables`, so it is cancelled in
     * onDestroy.
     */
    private fun showPolicyPage(
        policyService: Observable<RestResult<String>>,
        title: String,
        isDialog: Boolean
    ) {

        showLoadingHUD(false)

        val disposable = RxUtils.androidDefaults(policyService).subscribe({
            hideLoadingHUD()

            if (it.isSuccess) {
                if (isDialog) {
                    WebviewDialog(requireContext()).showWithHtml(it.data)
                } else {
                    WebviewActivity.startWithHTML(
                        requireContext(),
                        title,
                        it.data
                    )
                }
            }


        }) { t ->
            Timber.e(t)
            hideLoadingHUD()
        }
        addDisposable(disposable)
    }

    /**
     * Returns null when the host is not a BaseActivity, and Unit when the call was forwarded.
     */
    fun showNeedToLoginDialog(): Unit? {
        return baseActivity?.showNeedToLoginDialog()
    }

    fun isUserLoggedIn(): Boolean {
        return LoginHelper.isUserLoggedIn()
    }

    protected fun showPolicyPage(
        policyService: Observable<RestResult<String>>,
        title: String
    ) {
        showPolicyPage(policyService, title, false)
    }

    protected fun showPolicyPage(policyService: Observable<RestResult<String>>) {
        showPolicyPage(policyService, "", false)
    }

    protected fun showPolicyPageInDialog(policyService: Observable<RestResult<String>>) {
        showPolicyPage(policyService, "", true)
    }

    /**
     * Constants.IS_BOTTOM_NAV_THEME chooses between BottomMainActivity and MainActivity.
     * `startOnTop` then adds CLEAR_TOP and NEW_TASK.
     */
    fun goToMainActivity(startOnTop: Boolean, extra: Bundle?) {
        val c: Class<*>
        if (Constants.IS_BOTTOM_NAV_THEME) {
            c = BottomMainActivity::class.java
        } else {
            c = MainActivity::class.java
        }

        if (startOnTop) {
            startActivityOnTop(c, extra)
        } else {
            startActivityNormal(c, extra)
        }
    }

    /**
     * Pops the activity's fragment back stack rather than finishing the activity; nothing is
     * popped if the stack is empty.
     */
    fun finish() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    companion object {
        private const val DEFAULT_TOAST_LENGTH = Toast.LENGTH_LONG
    }
}
