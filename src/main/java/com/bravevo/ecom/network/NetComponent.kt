package com.bravevo.ecom.network

import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the one shared [BravevoCoreWS] on the given base URL (it ends with "/": the service's paths are relative).
 * Every request carries the login token and the chosen shop, when there are any, as the headers "Token" and "ShopId".
 */
class NetComponent(baseUrl: String) {

    private val bravevoCoreWS: BravevoCoreWS = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                val token = LoginHelper.token()
                if (token.isNotEmpty()) request.header("Token", token)
                val shopId = Constants.CURRENT_SHOP_ID
                if (!shopId.isNullOrEmpty()) request.header("ShopId", shopId)
                chain.proceed(request.build())
            }
            .build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(BravevoCoreWS::class.java)

    fun provideBravevoCoreWS(): BravevoCoreWS = bravevoCoreWS
}
