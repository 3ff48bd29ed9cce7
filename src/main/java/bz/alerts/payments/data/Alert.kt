/*
 * One alert record with its id, bank, text, amount and timestamps.
 */
package bz.alerts.payments.data

data class Alert(
    val id: Long = 0,
    val bank_id: String? = null,
    val title: String? = null,
    val body: String? = null,
    val amount: Double? = null,
    val created_at: String? = null,
    val read_at: String? = null
)
