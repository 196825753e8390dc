package com.bravevo.ecom.activities.product

import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.db.model.requests.LoginRequest
import com.squareup.picasso.Picasso
import org.robolectric.RuntimeEnvironment

/** For the catalogue screens' tests: Picasso set up as its content provider would be; the seed account signed in. */
object CatalogueTests {
    fun picasso() {
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).build()) }
    }

    fun signIn() {
        val token = App.netComponent.provideBravevoCoreWS().login(LoginRequest("ayse@example.com", "Test1234")).blockingFirst().data
        LoginHelper.login("ayse@example.com", "Test1234", token)
    }
}
