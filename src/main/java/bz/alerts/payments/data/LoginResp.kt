/*
 * Response of PgApi.login: a success flag plus an optional token or error.
 */
package bz.alerts.payments.data

data class LoginResp(val ok: Boolean, val token: String? = null, val error: String? = null)
