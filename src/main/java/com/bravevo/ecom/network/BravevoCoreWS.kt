/*
 * Declares, as a Retrofit interface, the HTTP calls the app makes to one REST backend: catalog,
 * accounts, addresses, cart, checkout and payment, orders, ads and loyalty. Retrofit turns each
 * annotated method into a request. The relative path is resolved against the base URL the builder
 * is given, @Path values are substituted into the path, @Query values are appended to the query
 * string, and @Body objects are serialized by the configured converter. Every method except the
 * three 3-D Secure callbacks returns an RxJava Observable of a RestResult that wraps the decoded
 * payload, so callers subscribe and take the payload out of that envelope. No method takes a user
 * id or token, so the account a call acts on is settled outside its arguments.
 */
package com.bravevo.ecom.network

import com.bravevo.ecom.db.model.AppConfiguration
import com.bravevo.ecom.db.model.Carrier
import com.bravevo.ecom.db.model.Category
import com.bravevo.ecom.db.model.Checkout
import com.bravevo.ecom.db.model.ComeAndTakeAdress
import com.bravevo.ecom.db.model.ContactInfo
import com.bravevo.ecom.db.model.CouponItem
import com.bravevo.ecom.db.model.CreditCard
import com.bravevo.ecom.db.model.DateTimeSlot
import com.bravevo.ecom.db.model.NearShops
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.PaymentData
import com.bravevo.ecom.db.model.PaymentResult
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.Promotion
import com.bravevo.ecom.db.model.Rating
import com.bravevo.ecom.db.model.Recipe
import com.bravevo.ecom.db.model.SliderItem
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.UserInfo
import com.bravevo.ecom.db.model.UserToWS
import com.bravevo.ecom.db.model.core.AdsEnum
import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.db.model.core.CPlace
import com.bravevo.ecom.db.model.core.SupportHeadline
import com.bravevo.ecom.db.model.core.SupportMessage
import com.bravevo.ecom.db.model.jet.JetProductNoteRequest
import com.bravevo.ecom.db.model.jet.ShopCategory
import com.bravevo.ecom.db.model.lylty.Gift
import com.bravevo.ecom.db.model.lylty.Lottery
import com.bravevo.ecom.db.model.lylty.LoyaltyQrRes
import com.bravevo.ecom.db.model.lylty.LoyaltyStats
import com.bravevo.ecom.db.model.requests.CartMessageRequest
import com.bravevo.ecom.db.model.requests.DeliveryTimeRequest
import com.bravevo.ecom.db.model.requests.ForgotMyPasswordRequest
import com.bravevo.ecom.db.model.requests.LogRequest
import com.bravevo.ecom.db.model.requests.LoginRequest
import com.bravevo.ecom.db.model.requests.OrderRateRequest
import com.bravevo.ecom.db.model.requests.PhoneVerificationRequest
import com.bravevo.ecom.db.model.requests.RegisterUserDevice
import com.bravevo.ecom.db.model.requests.SearchRequest
import com.bravevo.ecom.db.model.requests.UpdatePhoneNumberRequest
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.db.model.responses.CoreSearchResponse
import com.bravevo.ecom.db.model.responses.RestResult

import io.reactivex.Completable
import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit ignores the method names and their mixed capitalization; only the HTTP annotation, its
 * path and the parameter annotations decide what is sent, so renaming a method never changes the
 * request.
 */
interface BravevoCoreWS {

    @GET("Categories")
    fun GetCategories(): Observable<RestResult<List<Category>>>

    /**
     * The category is sent in the query string, so GetProducts("42") requests
     * Products?categoryId=42 against the base URL.
     */
    @GET("Products")
    fun GetProducts(@Query("categoryId") categoryId: String): Observable<RestResult<List<Product>>>

    /**
     * Retrofit URL-encodes the id before putting it in place of {id}, so an id of "a b" is
     * requested as Products/a%20b.
     */
    @GET("Products/{id}")
    fun GetProductDetails(@Path("id") productId: String): Observable<RestResult<Product>>

    /**
     * Device registration, request logging and support messages each post their model as the JSON
     * body and get back only a Boolean inside the RestResult.
     */
    @POST("App/RegisterDevice")
    fun RegisterDevice(@Body registerUserDevice: RegisterUserDevice): Observable<RestResult<Boolean>>

    @POST("App/LogRequest")
    fun LogRequest(@Body logRequest: LogRequest): Observable<RestResult<Boolean>>

    @POST("App/SupportMessage")
    fun  SendSupportMessage(
        @Body supportMessage: SupportMessage): Observable<RestResult<Boolean>>

    @GET("MealRecipes")
    fun MealRecipes(): Observable<RestResult<List<Recipe>>>

    @GET("MealRecipes/{id}")
    fun SingleMealRecipe(@Path("id") id: String): Observable<RestResult<Recipe>>

    @GET("App/SupportHeadlines")
    fun SupportHeadlines(): Observable<RestResult<List<SupportHeadline>>>

    /**
     * Each of these App text endpoints returns its content as a single String payload rather than
     * a structured model.
     */
    @GET("App/ServiceAgreement")
    fun PolicyServiceAgreement(): Observable<RestResult<String>>

    @GET("App/RegistrationRules")
    fun PolicyRegistrationRules(): Observable<RestResult<String>>

    @GET("App/PersonalDataProtectionPolicy")
    fun policyPersonalDataProtection(): Observable<RestResult<String>>

    @GET("App/TermsOfUse")
    fun policyTermsOfUse(): Observable<RestResult<String>>

    @GET("App/FrequentlyAskedQuestions")
    fun PolicyFaq(): Observable<RestResult<String>>

    @GET("App/SupportEmail")
    fun PolicySupportEmail(): Observable<RestResult<String>>

    @GET("App/PrivacyAgreement")
    fun policyPrivacyAgreement(): Observable<RestResult<String>>

    @GET("App/ClearConsentText")
    fun clearConsentText(): Observable<RestResult<String>>

    @GET("App/ContactInfo")
    fun contactInfo(): Observable<RestResult<ContactInfo>>

    @GET("App/ShopTypes")
    fun ShopCategories(): Observable<RestResult<List<ShopCategory>>>

    @POST("App/ResolveShop")
    fun getShopId(
        @Query("geoId") placeId: String): Observable<RestResult<String>>

    @GET("App/Sliders")
    fun Sliders(): Observable<RestResult<List<SliderItem>>>

    @POST("Products/Search")
    fun Search(@Body searchRequest: SearchRequest): Observable<RestResult<CoreSearchResponse>>

    /**
     * Kotlin callers may omit shopId, and the declared default is then sent as the query value.
     */
    @GET("Addresses")
    fun getUserAddresses(@Query("shopId") shopId: String = ""): Observable<RestResult<List<CAddress>>>

    @GET("Addresses/{id}")
    fun getSingleAddress(@Path("id") id: String): Observable<RestResult<CAddress>>

    @DELETE("Addresses/{id}")
    fun deleteAddress(@Path("id") id: String): Observable<RestResult<Boolean>>

    /**
     * The path id selects the address to replace, while the body carries its new fields; the
     * server's stored version comes back as the result.
     */
    @PUT("Addresses/{id}")
    fun saveAddress(@Path("id") id: String, @Body address: CAddress): Observable<RestResult<CAddress>>

    @POST("Addresses")
    fun createAddress(@Body address: CAddress): Observable<RestResult<CAddress>>

    /**
     * Both the shop and the geo id are sent as query parameters, and the answer is a list of
     * CPlace rather than CAddress.
     */
    @GET("App/ClientAddresses")
    fun getClientAddresses(@Query("shopId") shopId: String, @Query("geoId") geoId: String): Observable<RestResult<List<CPlace>>>

    /**
     * Sends a POST with no body and receives a String payload; the verification endpoint below
     * takes its input as a PhoneVerificationRequest body.
     */
    @POST("Account/RequestPhoneConfirmation")
    fun requestPhoneConfirmation(): Observable<RestResult<String>>

    @POST("Account/VerifyPhoneConfirmation")
    fun verifyPhoneConfirmation(@Body verificationCode: PhoneVerificationRequest): Observable<RestResult<String>>

    @PUT("Account/UpdatePhoneNumber")
    fun updatePhoneNumber(@Body upnRequest: UpdatePhoneNumberRequest): Observable<RestResult<User>>

    @PUT("Account/UpdatePassword")
    fun updateUserPassword(@Body user: User): Observable<RestResult<String>>

    /**
     * Login posts the request model as JSON and returns a String payload rather than a User.
     */
    @POST("Account/Login")
    fun login(@Body loginRequest: LoginRequest): Observable<RestResult<String>>

    @POST("Account/ForgotPassword")
    fun forgotPassword(@Body fmpRequest: ForgotMyPasswordRequest): Observable<RestResult<String>>

    @GET("checkout")
    fun getDiscount(): Observable<RestResult<Checkout>>

    /**
     * The coupon code goes in the query string of a body-less POST, and the reply is the full
     * coupon list instead of the single coupon.
     */
    @POST("Coupons")
    fun setCouponCode(
        @Query("couponCode") couponCode: String): Observable<RestResult<List<CouponItem>>>

    @GET("Coupons")
    fun getCoupons(): Observable<RestResult<List<CouponItem>>>

    /**
     * The fixed query is part of the relative URL, so every call requests
     * Categories/Tags?tag=campaign with no caller input.
     */
    @GET("Categories/Tags?tag=campaign")
    fun GetCampaigns(): Observable<RestResult<List<Category>>>

    @GET("Promotions")
    fun getPromotions(): Observable<RestResult<List<Promotion>>>

    @GET("Promotions/{id}")
    fun getPromotionDetails(@Path("id") promotionId: String): Observable<RestResult<Promotion>>

    @GET("Promotions/{id}/Products")
    fun getPromotionProducts(@Path("id") promotionId: String): Observable<RestResult<List<Product>>>

    @GET("Shops/Exist")
    fun shopExists(): Observable<RestResult<Boolean>>

    @POST("Account")
    fun createUser(@Body user: UserToWS): Observable<RestResult<String>>

    /**
     * getUser and getUserInfo hit the same GET Account path and differ only in the type the
     * converter decodes the payload into.
     */
    @GET("Account")
    fun getUser(): Observable<RestResult<User>>

    @GET("Account")
    fun getUserInfo(): Observable<RestResult<UserInfo>>

    @PUT("Account")
    fun updateUser(@Body user: UserToWS): Observable<RestResult<String>>

    @GET("Favourites")
    fun getFavorite(): Observable<RestResult<List<Product>>>

    /**
     * Adding and removing a favourite both identify the product only by the productId query
     * parameter; neither sends a body.
     */
    @POST("Favourites")
    fun addToFavorite(@Query("productId") productId: String): Observable<RestResult<Boolean>>

    @DELETE("Favourites")
    fun deleteFromFavorite(@Query("productId") productId: String): Observable<RestResult<Boolean>>

    @GET("Products/TopPurchased")
    fun topPurchasedProducts(): Observable<RestResult<List<Product>>>

    @GET("Products/BestSellers")
    fun bestSellerProducts(): Observable<RestResult<List<Product>>>

    @GET("Cart")
    fun getUserCart(): Observable<RestResult<UserCart>>

    /**
     * This GET and sendOrderRatings further down share the Orders/{id}/OrderRating path and differ
     * only in method, one reading and one posting ratings.
     */
    @GET("Orders/{id}/OrderRating")
    fun getOrderRatings(@Path("id") id: String): Observable<RestResult<List<Rating>>>

    @GET("Orders")
    fun getUserOrders(): Observable<RestResult<List<Order>>>

    @GET("Orders/{id}")
    fun getOrderDetails(@Path("id") id: String): Observable<RestResult<Order>>

    @POST("Orders/{id}/Cancel")
    fun cancelOrder(@Path("id") id: String): Observable<RestResult<Order>>

    @PUT("Cart/UpdateCartNote")
    fun UpdateCartMessage(@Body message: CartMessageRequest): Observable<RestResult<UserCart>>

    @GET("Shops/Carriers")
    fun getCarriers(): Observable<RestResult<List<Carrier>>>

    /**
     * Time slots and pick locations take the same carrierId and deliveryAddressId query pair but
     * decode into different list types.
     */
    @GET("Shops/AvailableTimeSlots")
    fun getAvailableDeliveryTime(@Query("carrierId") carrierId: String, @Query("deliveryAddressId") deliveryAddressId: String): Observable<RestResult<List<DateTimeSlot>>>

    @GET("Shops/PickLocations")
    fun getComeAndTakeAddresses(@Query("carrierId") carrierId: String, @Query("deliveryAddressId") deliveryAddressId: String): Observable<RestResult<List<ComeAndTakeAdress>>>

    @GET("Shops/PaymentProviders")
    fun paymentProviders(): Observable<RestResult<PaymentData>>

    /**
     * The geo id fills the path segment while carrierId stays in the query, so ("g1", "c1")
     * requests Shops/AvailableTimeSlotsByGeoName/g1?carrierId=c1.
     */
    @GET("Shops/AvailableTimeSlotsByGeoName/{geoId}")
    fun getAvailableDeliveryTimeByGeoId(@Path("geoId") geoId: String, @Query("carrierId") carrierId: String): Observable<RestResult<List<DateTimeSlot>>>

    @GET("Shops/AvailableTimeSlotsByOrder")
    fun getAvailableDeliveryTimeByOrder(@Query("orderId") orderId: String): Observable<RestResult<List<DateTimeSlot>>>

    /**
     * Both the order id in the path and the slot id in the query are required, and the updated
     * Order is returned.
     */
    @POST("Orders/{id}/UpdateDeliveryTimeSlot")
    fun updateOrderDeliveryTime(@Path("id") id: String, @Query("deliveryTimeSlotId") timeSlotId: String): Observable<RestResult<Order>>

    @POST("Orders/{id}/Repeat")
    fun repeatOrder(@Path("id") id: String): Observable<RestResult<Boolean>>

    @GET("App/OfflineShops")
    fun getNearShops(): Observable<RestResult<List<NearShops>>>

    /**
     * The bag count is sent as an Int query value, e.g. bagCount=3, and the recalculated cart
     * comes back.
     */
    @PUT("Cart/UpdateBagCount")
    fun UpdateBagCount(@Query("bagCount") bagCount: Int): Observable<RestResult<UserCart>>

    /**
     * Each Cart update endpoint from here on is a PUT that changes one part of the current cart
     * and returns the whole UserCart as the server holds it after the change.
     */
    @PUT("Cart/UpdateCarrier")
    fun updateCarrier(@Query("carrierId") idCarrier: String): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdateDeliveryAddress")
    fun UpdateDeliveryAddress(@Query("addresId") addressId: String): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdateInvoiceAddress")
    fun UpdateInvoiceAddress(@Query("addresId") addressId: String): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdatePickLocation")
    fun updatePickLocation(@Query("pickLocationId") pickLocationId: String): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdateProduct")
    fun UpdateProduct(@Body updateProductRequest: UpdateProductRequest): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdateProductNote")
    fun updateProductNote(@Body productNoteRequest: JetProductNoteRequest): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdatePaymentMethod")
    fun UpdatePaymentMethod(@Query("paymentMethodId") paymentMethodId: String): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdateDeliveryTime")
    fun UpdateDeliveryTime(@Body deliveryTimeRequest: DeliveryTimeRequest): Observable<RestResult<UserCart>>

    /**
     * Sets the delivery and invoice addresses in one request by sending both ids as query
     * parameters.
     */
    @PUT("Cart/UpdateDeliveryAndInvoiceAddress")
    fun updateDeliverInvoiceAddresses(@Query("deliveryAddressId") deliveryAddressId: String, @Query("invoiceAddressId") invoiceAddressId: String): Observable<RestResult<UserCart>>

    @PUT("Cart/UpdateDeliveryTimeSlot")
    fun updateDeliveryTimeSlot(
        @Query("deliveryTimeSlotId") timeSlotId: String): Observable<RestResult<UserCart>>

    @PUT("Cart/ApplyCoupon")
    fun applyCoupon(
        @Query("couponId") couponId: String): Observable<RestResult<UserCart>>

    @PUT("Cart/RevokeCoupon")
    fun revokeCoupon(
        @Query("couponId") couponId: String): Observable<RestResult<UserCart>>

    /**
     * The preference is sent as a plain Int in the query string; nothing in this interface maps it
     * to named values.
     */
    @PUT("Cart/UpdateAlternativeProductPreference")
    fun UpdateAlternativeProductPreference(
        @Query("alternativeProductPreference") alternativeProductPreference: Int): Observable<RestResult<UserCart>>

    /**
     * The two cart documents come back as String payloads, like the App policy texts.
     */
    @GET("Cart/PreliminaryInformationForm")
    fun PreliminaryInformationForm(): Observable<RestResult<String>>

    @GET("Cart/OnlineSellingContract")
    fun OnlineSellingContract(): Observable<RestResult<String>>

    /**
     * Completing the cart, creating a cash order and the two card payments are POSTs without
     * parameters or with one body; only OrderComplete returns a Boolean, and the others return a
     * PaymentResult.
     */
    @POST("Cart/Complete")
    fun OrderComplete(): Observable<RestResult<Boolean>>

    @POST("CoDPayment/CreateOrder")
    fun CreateOrder(): Observable<RestResult<PaymentResult>>

    @GET("Products/RelatedProducts")
    fun relatedProducts(@Query("productId") productId: String): Observable<RestResult<List<Product>>>

    @GET("Products/Discounted")
    fun discountedProducts(): Observable<RestResult<List<Product>>>

    @GET("App/Configuration")
    fun getAppConfiguration(): Observable<RestResult<AppConfiguration>>

    @POST("Orders/{id}/OrderRating")
    fun sendOrderRatings(
        @Path("id") id: String,
        @Body orderRatingRequest: List<OrderRateRequest>): Observable<RestResult<Boolean>>


    /**
     * The CreditCard model is serialized as the JSON body of this request.
     */
    @POST("CCPayment/PayWithThreeD")
    fun PayWithThreeD(@Body creditCard: CreditCard): Observable<RestResult<PaymentResult>>

    /**
     * The bank's pages answer with HTML, not a RestResult, so these three report only completion.
     */
    @GET("CCPayment/ThreeDSuccess")
    fun ThreeDSuccess(): Completable

    /**
     * A Completable discards the response body, so no converter runs. With Retrofit's RxJava
     * adapter it completes on a successful status and signals an error otherwise.
     */
    @GET("CCPayment/ThreeDFail")
    fun ThreeDFail(): Completable

    @POST("CCPayment/ThreeDCallback")
    fun ThreeDCallBack(): Completable

    @POST("SetCardPayment/PayWithSetCard")
    fun PayWithSetCard(): Observable<RestResult<PaymentResult>>

    /**
     * Because platform has a default but comes before page and key, a Kotlin caller who wants the
     * default must name the later arguments, as in Ads(page = 1, key = k); a positional call has
     * to pass all three.
     */
    @GET("App/Ads")
    fun Ads(
        @Query("platform") platform: Int = AdsEnum.Platform.Mobile,
        @Query("page") page: Int,
        @Query("key") key: String
    ): Observable<RestResult<AdsModel>>

    /**
     * Unlike Ads, this call filters only by platform, which defaults to AdsEnum.Platform.Mobile,
     * and it uses the singular App/Ad path.
     */
    @GET("App/Ad")
    fun allAds(
        @Query("platform") platform: Int = AdsEnum.Platform.Mobile) : Observable<RestResult<AdsModel>>

    // LOYALTY API

    @GET("Loyalty/Stats")
    fun loyaltyStats(): Observable<RestResult<LoyaltyStats>>

    /**
     * The loyalty endpoints take no user argument and return the stats, QR data, gifts or
     * lotteries as typed payloads inside RestResult.
     */
    @GET("Loyalty/Qr")
    fun loyaltyQr(): Observable<RestResult<LoyaltyQrRes>>

    @GET("Loyalty/Gifts")
    fun gifts(): Observable<RestResult<List<Gift>>>

    /**
     * The gift id fills the path of a body-less POST, and the result is a String payload.
     */
    @POST("Loyalty/Gifts/{id}/Consume")
    fun consumeGift(@Path("id") id: String): Observable<RestResult<String>>

    @GET("Loyalty/Lotteries")
    fun lotteries(): Observable<RestResult<List<Lottery>>>
}
