/*
 * Response listing top payers, with dir defaulting to credit and an empty list.
 */
package bz.alerts.payments.data

data class TopPayersResp(val ok: Boolean = false, val dir: String = "credit", val payers: List<Payer> = emptyList())
