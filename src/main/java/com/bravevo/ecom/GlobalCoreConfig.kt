/*
 * Keeps one process-wide AppConfiguration in memory and copies parts of it into Constants.
 * Configuration comes either from a private file or from the web service. A successful web answer
 * is written to that file before it is applied, so the next disk read returns the latest download.
 * Both paths end in refreshAppConfig, and callers read the result through appConfig() or the
 * companion's appConfig property, which return a default AppConfiguration until a load succeeds.
 */
package com.bravevo.ecom

import android.content.Context
import android.os.Build
import android.text.Html
import com.bravevo.ecom.db.model.AppConfiguration
import com.bravevo.ecom.db.model.ShopConfiguration
import com.bravevo.ecom.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import timber.log.Timber

/**
 *
 * Helper class to always have updated appConfig
 *
 * It loads app config from memory first and then from disk asynchronously and then from server asynchronously.
 *    You should always use this class's appConfig() method to access the app configuration
 *
 * General usage:
 *
 * `GlobalCoreConfig.getInstance().appConfig()`
 *
 */
class GlobalCoreConfig private constructor() {
  companion object {
    @Volatile
    private var mInstance: GlobalCoreConfig? = null
    /**
     * The same name is used for both the disk read and the disk write, so it ties the two paths
     * together.
     */
    private const val M_APP_CONFIG_FILE_NAME = "mrktyo_new_appconf"

    @JvmStatic
    fun getInstance(): GlobalCoreConfig {
      // With the @Volatile field, this double-checked lock creates at most one instance, and it
      // only takes the lock while none exists yet.
      if (mInstance == null) {
        synchronized(GlobalCoreConfig::class.java) {
          if (mInstance == null) {
            mInstance = GlobalCoreConfig()
          }
        }
      }

      return mInstance!!
    }

    val appConfig: AppConfiguration
      get() = getInstance().appConfig()
  }

  private var mAppConfig: AppConfiguration = AppConfiguration()

  private fun getFromFileAppConfig(): Observable<Boolean> {
    return Observable.create<Boolean> {

      try {
        val input = File(App.instance.filesDir, M_APP_CONFIG_FILE_NAME)
        if (input.exists()) {
          // The whole file is read as text, and a JSON parse failure falls into the catch below,
          // where it is only logged.
          val str = BufferedReader(InputStreamReader(FileInputStream(input))).use { it.readText() }
          refreshAppConfig(AppConfiguration.fromJson(str))
          it.onNext(true)
          it.onComplete()
        }
      }catch (e: Exception) {
        Timber.e(e)
      }
      // emitted also when the file is missing or could not be read
      it.onNext(true)
    }
  }

  fun appConfig(): AppConfiguration {
    return mAppConfig
  }

  /**
   * The caller gets the container so it can dispose the request; updateNow and updateIfLoggedIn
   * drop it.
   */
  fun updateFromWS(): CompositeDisposable {
    val compositeDisposable = CompositeDisposable()

    val apiSource = App.netComponent
        .provideBravevoCoreWS().getAppConfiguration()
        .retry(3)

    compositeDisposable.add(
        RxUtils.androidDefaults(apiSource).subscribe({
          if (it.isSuccess) {
            // A response whose data is null skips the file write but still recomputes Constants
            // from the config already held.
            saveToFileAppConfig(it.data)
            refreshAppConfig(it.data)
          } else {
            Timber.e(it.errors.toString())
          }
        }, {
          Timber.e(it, "GlobalConfig App")
        }))

    return compositeDisposable
  }

  fun updateAppConfigFromWS(onCompleted: (success: Boolean) -> Unit): Disposable {
    return RxUtils.androidDefaults(App.netComponent.provideBravevoCoreWS()
        .getAppConfiguration())
        .subscribe({
          if (it.isSuccess) {
            saveToFileAppConfig(it.data)
            refreshAppConfig(it.data)

            onCompleted(true)
          } else {
            Timber.e(it.errors.toString())
            onCompleted(false)
          }
        }, {
          Timber.e(it, "GlobalConfig")
          onCompleted(false)
        })
  }

  fun updateIfLoggedIn() {
    if (LoginHelper.isUserLoggedIn()) {
      refreshFromDisk()
      updateFromWS()
    }
  }

  fun updateNow() {
    // No scheduler is applied to the disk read, so the saved copy is applied before the web
    // request is started, and a later web answer replaces it.
    refreshFromDisk()
    updateFromWS()
  }

  private fun refreshFromDisk() {
    getFromFileAppConfig().subscribe {
      Timber.i("App Config: Refreshed From Disk to Last Copy Downloaded")
    }
  }

  private fun refreshAppConfig(appConfig: AppConfiguration?) {
    if (appConfig != null) mAppConfig = appConfig

    // Fallbacks when sections are missing: depth 0, minimum version -1, 3 time-slot days, bag
    // changeable true.
    Constants.ADDRESS_MAX_DEPTH = mAppConfig.address?.maxDepth ?: 0
    Constants.MIN_APP_VERSION = mAppConfig.serviceAppVersion?.androidVersion ?: -1
    Constants.TIMESLOT_COUNT = mAppConfig.shoppingConfig?.timeSlotDayCount ?: 3
    Constants.IS_BAG_CHANGEABLE = mAppConfig.shoppingConfig?.isBagChangeable ?: true

    // The symbol may hold HTML entities, so it is decoded to plain text; if decoding throws, the
    // raw string is stored instead.
    val htmlSymbol = mAppConfig.shoppingConfig?.currency?.symbol ?: ""
    try {
      Constants.CURRENT_CURRENCY = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(htmlSymbol, Html.FROM_HTML_MODE_LEGACY).toString()
      } else {
        Html.fromHtml(htmlSymbol).toString()
      }
    } catch (e: Exception) {
      Constants.CURRENT_CURRENCY = htmlSymbol
    }
  }

  private fun refresh(config: ShopConfiguration) {
  }

  private fun saveToFileAppConfig(appConfig: AppConfiguration?) {
    if (appConfig == null) return

    try {
      // MODE_PRIVATE overwrites the file, so only the latest downloaded copy is kept.
      // use closes the stream even when serializing or writing throws.
      App.instance.openFileOutput(M_APP_CONFIG_FILE_NAME, Context.MODE_PRIVATE).use { output ->
        output.write(appConfig.toJson().toByteArray())
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
