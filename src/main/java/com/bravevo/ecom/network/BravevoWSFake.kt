/*
 * Answers the app's data requests from FakeDataProvider without any network call, wrapping each
 * result in an RxJava Observable. Most methods follow one pattern: Observable.create runs a block
 * that emits one value and completes, or turns any thrown Exception into onError. After that,
 * delay postpones the emissions, subscribeOn picks the thread that runs the block, and observeOn
 * hands results to the Android main thread. Each Observable is cold, so it reruns its block for
 * every subscriber and reads FakeDataProvider afresh each time. The class has no fields, so
 * nothing carries over between calls, and the lookup and edit methods build their results only
 * from the ids and names passed in.
 */
package com.bravevo.ecom.network

import com.bravevo.ecom.db.FakeDataProvider
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.ShoppingList
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.UserInfo
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.db.model.requests.LoginRequest
import com.bravevo.ecom.db.model.responses.LoginResponse
import com.bravevo.ecom.db.model.responses.RegisterResponse
import com.bravevo.ecom.db.model.responses.TimeSlotResponse
import com.bravevo.ecom.ui.extension.ColorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * Stand-in web service that serves data from [FakeDataProvider] after a short simulated delay.
 */
class BravevoWSFake {

    /**
     * Emits the cart from fakeUserCart() and completes, with both signals held back 300 ms. An
     * error from fakeUserCart() is not held back, because delay(time, unit) does not delay errors
     * by default. The block runs on a new thread for each subscription, and subscribers receive
     * the results on the main thread.
     */
    fun GetUserCart(): Observable<UserCart> {
        return Observable.create<UserCart>{
            emitter ->
            emitter.setCancellable{

            }
            try {
                emitter.onNext(FakeDataProvider.fakeUserCart())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun GetAvailableDeliveryTime(@Query("id_carrier") carrierId: String?, @Query("date") date: String?): Observable<TimeSlotResponse>? {
        return null
    }

    /**
     * Same emit-and-complete pattern as GetUserCart, except that the block runs on the computation
     * scheduler and the list arrives after 250 ms.
     */
    fun GetCartProducts(): Observable<List<Product>> {
        return Observable.create<List<Product>>{
            emitter ->
            try {
                emitter.setCancellable{

                }
                emitter.onNext(FakeDataProvider.fakeCartProducts())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits the full fakeProductList() whatever categoryId holds, after 350 ms on the computation
     * scheduler.
     */
    fun GetProducts(categoryId: String?): Observable<List<Product>> {
        return Observable.create<List<Product>>{
            emitter ->
            try {
                emitter.setCancellable{

                }
                emitter.onNext(FakeDataProvider.fakeProductList())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(350, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Keeps only the products whose name contains filter and emits them as a new list after 550
     * ms; userId and categoryId do not affect the result.
     */
    fun GetProductsFiltered(userId: String?, categoryId: String?, filter: String?): Observable<List<Product>> {
        return Observable.create<List<Product>>{
            emitter ->
            try {
                emitter.setCancellable{

                }
                // Matches are appended as the loop walks the list, so the filtered list keeps the
                // provider's order.
                val products = FakeDataProvider.fakeProductList()
                val filteredProducts = mutableListOf<Product>()
                for(prod in products){
                    // contains is case-sensitive: with filter "Mi", a product named "Milk" is kept
                    // but one named "milk" is dropped. A null filter or a null product name throws
                    // NullPointerException here, and the catch below emits it as onError.
                    if(prod.name!!.contains(filter!!)){
                        filteredProducts.add(prod)
                    }
                }
                emitter.onNext(filteredProducts)
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(550, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits fakeCategoryList() after 350 ms on the computation scheduler.
     */
    fun GetCategories(): Observable<List<Category>> {
        return Observable.create<List<Category>>{
            emitter ->
            try {
                emitter.setCancellable{

                }
                emitter.onNext(FakeDataProvider.fakeCategoryList())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(350, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits fakeShoppingList() after 350 ms whatever userId holds.
     */
    fun GetShoppingList(userId: String?): Observable<List<ShoppingList>> {
        return Observable.create<List<ShoppingList>>{
            emitter ->
            try {
                emitter.setCancellable{

                }
                emitter.onNext(FakeDataProvider.fakeShoppingList())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(350, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Looks up one list from fakeShoppingList() by numeric id and emits it after 300 ms on a new
     * thread.
     */
    fun GetShoppingListDetails(userId: String?, shoppingListId: String): Observable<ShoppingList>{
        return Observable.create<ShoppingList>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                var sl: ShoppingList = ShoppingList()
                // Parsed once before the loop so each list's Long id can be compared directly.
                // With "3" the list whose id is 3 is chosen; a non-numeric string such as "abc"
                // throws NumberFormatException, which the catch turns into onError.
                val id = shoppingListId.toLong()
                for (shoppingList in FakeDataProvider.fakeShoppingList()) {
                    if (shoppingList.id == id) {
                        sl = shoppingList
                        break
                    }
                }
                // When no id matches, sl still holds the blank ShoppingList() made above, so a
                // missing list arrives as an empty object, not an error.
                emitter.onNext(sl!!)
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds a new list with the given name, a color and an empty product list, and emits it after
     * 300 ms. The id is left at whatever ShoppingList() sets.
     */
    fun CreateShoppingList(userId: String?, shoppingListName: String?): Observable<ShoppingList>{
        return Observable.create<ShoppingList>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                var sl: ShoppingList = ShoppingList()
                sl.name = shoppingListName
                // randomColor() is called on every subscription, so two subscribers can receive
                // different colors for the same list.
                sl.color = ColorUtils.randomColor()
                sl.shoppingListProducts = mutableListOf()
                emitter.onNext(sl)
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Finds the product whose id equals productId in fakeProductList() and emits it after 300 ms.
     */
    fun GetProductDetails(productId: String): Observable<Product>{
        return Observable.create<Product>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                val all = FakeDataProvider.fakeProductList()
                var pr: Product = Product()
                for (p in all){
                    // Kotlin's == compares by equals, so the ids must match exactly, case
                    // included, and the first match wins.
                    if(p.id == productId){
                        pr = p
                        break
                    }
                }
                // If nothing matched, pr is still the blank Product() from above, so an unknown id
                // yields an empty product rather than onError.
                emitter.onNext(pr!!)
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun GetUserInfo(): Observable<UserInfo>? {
        return null
    }

    fun Login(loginRequest: LoginRequest?): Observable<LoginResponse>? {
        return null
    }

    fun RegisterUser(@Body user: User?): Observable<RegisterResponse>? {
        return null
    }

    /**
     * Emits fakeAddressesList() after 450 ms on the computation scheduler.
     */
    fun getUserAddresses(): Observable<List<CAddress>> {
        return Observable.create<List<CAddress>>{
            emitter ->
            try {
                emitter.setCancellable {

                }
                emitter.onNext(FakeDataProvider.fakeAddressesList())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(450, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same lookup as GetProductDetails, applied to fakeAddressesList(). An unknown addressId
     * produces a blank CAddress(), and userId is not consulted.
     */
    fun GetUserAddressDetails(userId: String?, addressId: String): Observable<CAddress>{
        return Observable.create<CAddress>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                val all = FakeDataProvider.fakeAddressesList()
                var address: CAddress = CAddress()
                for (p in all){
                    if(p.id == addressId){
                        address = p
                        break
                    }
                }
                emitter.onNext(address!!)
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits fakeCouponResponse() after 300 ms for any userId and coupon value.
     */
    fun CheckCoupon(userId: String?, coupon: String?): Observable<String>{
        return Observable.create<String>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                emitter.onNext(FakeDataProvider.fakeCouponResponse())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits fakeUserInfo() after 350 ms on a new thread. userId does not change the result.
     */
    fun GetUserInfo(userId: String?): Observable<UserInfo>{
        return Observable.create<UserInfo>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                emitter.onNext(FakeDataProvider.fakeUserInfo())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(350, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Checks the new password and, if it passes, emits fakeUserInfo() after 350 ms.
     */
    fun ChangeUserPassword(userId: String?, oldPass: String, newPass: String): Observable<UserInfo>{
        return Observable.create<UserInfo>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                // Rejects the change when both passwords are equal, or when newPass has fewer than
                // 8 characters, as the message says.
                if(oldPass.equals(newPass) || newPass.length < 8){
                    // Thrown inside the try so the catch emits it as onError. Because delay does
                    // not hold back errors, the rejection reaches the subscriber at once, not
                    // after 350 ms. For example, old "abc12345" with new "abc12345" is rejected, a
                    // 7-character new password is rejected, and a different 8-character one is
                    // accepted.
                    throw Exception("Password should be more than 8 charachters and not same as last password")
                }
                emitter.onNext(FakeDataProvider.fakeUserInfo())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(350, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits fakeActiveOrders() after 450 ms on a new thread.
     */
    fun GetActiveOrders(userId: String?): Observable<List<Order>>{
        return Observable.create<List<Order>>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                emitter.onNext(FakeDataProvider.fakeActiveOrders())
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(450, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds and emits a new list with the given name, a random color and no products. Its id is
     * always 5, so lists from separate calls share that id.
     */
    fun AddShoppingList(userId: String?, shoppingListName: String?): Observable<ShoppingList>{
        return Observable.create<ShoppingList>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                val sl = ShoppingList()
                sl.id = 5
                sl.name = shoppingListName
                sl.color = ColorUtils.randomColor()
                sl.shoppingListProducts = mutableListOf()
                emitter.onNext(sl!!)
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds a fresh ShoppingList from the id and name passed in, without looking in
     * fakeShoppingList(). The result therefore has no products and a new random color, not the
     * stored list's contents.
     */
    fun EditShoppingListName(userId: String?, shoppingListId: String, shoppingListName: String?): Observable<ShoppingList>{
        return Observable.create<ShoppingList>{
            emitter ->
            emitter.setCancellable {

            }
            try {
                val sl = ShoppingList()
                // A non-numeric shoppingListId throws NumberFormatException here, and the
                // subscriber receives it through onError.
                sl.id = shoppingListId.toLong()
                sl.name = shoppingListName
                sl.color = ColorUtils.randomColor()
                sl.shoppingListProducts = mutableListOf()
                emitter.onNext(sl!!)
                emitter.onComplete()
            }
            catch (e: Exception){
                emitter.onError(e)
            }
        }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
