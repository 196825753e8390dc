package com.bravevo.ecom.activities.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravevo.ecom.App
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.network.BravevoCoreWS
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The view models' common part: the web service, and what the screen shows for them (toasts, the
 * loading HUD, a response's errors, warnings and messages, closing the screen), observed by
 * BaseActivity/BaseFragment.prepareWithBaseVM. Requests added with addDisposable end with the
 * view model.
 */
abstract class BaseVM : ViewModel() {
    protected val mBravevoWS: BravevoCoreWS = App.netComponent.provideBravevoCoreWS()

    val showToast = MutableLiveData<String>()
    val showToastRes = MutableLiveData<Int>()
    val loadingHUD = MutableLiveData<Boolean>()
    val checkForErrWarMes = MutableLiveData<RestResult<*>>()
    val finishActivity = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
