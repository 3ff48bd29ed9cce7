/*
 * Declares the Retrofit endpoints the app calls. All reads share one script and are told apart
 * only by the action query parameter. Login and device registration POST JSON bodies to their own
 * scripts. Every method suspends, so callers need a coroutine.
 */
package bz.alerts.payments.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PgApi {
    /**
     * Only the default action value separates these GET methods, so passing a different action
     * makes the method hit another server action.
     */
    @GET("api.php")
    suspend fun accounts(
        @Query("action") action: String = "accounts",
        @Query("bank") bank: String? = null
    ): AccountsResp

    @GET("api.php")
    suspend fun alerts(
        @Query("action") action: String = "alerts",
        @Query("pagesize") pageSize: Int = 100
    ): AlertsResp

    /**
     * Retrofit leaves null filters out of the query string. With no arguments, this asks for 150
     * rows sorted newest posted_date first.
     */
    @GET("api.php")
    suspend fun transactions(
        @Query("action") action: String = "transactions",
        @Query("q") q: String? = null,
        @Query("bank") bank: String? = null,
        @Query("account") account: String? = null,
        @Query("dir") dir: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("sort") sort: String = "posted_date",
        @Query("sortdir") sortdir: String = "desc",
        @Query("pagesize") pageSize: Int = 150
    ): TxnsResp

    @GET("api.php")
    suspend fun banks(
        @Query("action") action: String = "banks"
    ): BanksResp

    @GET("api.php")
    suspend fun summary(
        @Query("action") action: String = "summary"
    ): Summary

    @GET("api.php")
    suspend fun topPayers(
        @Query("action") action: String = "top_payers",
        @Query("dir") dir: String = "credit"
    ): TopPayersResp

    @GET("api.php")
    suspend fun uptime(
        @Query("action") action: String = "uptime"
    ): UptimeResp

    @POST("applogin.php")
    suspend fun login(@Body req: LoginReq): LoginResp

    @POST("register_device.php")
    suspend fun registerDevice(@Body req: RegisterReq): Basic
}
