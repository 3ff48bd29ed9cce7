/*
 * Generic ok/error result that PgApi.registerDevice returns.
 */
package bz.alerts.payments.data

data class Basic(val ok: Boolean = false, val error: String? = null)
