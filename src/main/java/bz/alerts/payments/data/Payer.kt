/*
 * Row type for top-payer data, with a default for every field.
 */
package bz.alerts.payments.data

data class Payer(
    val name: String = "",
    val n: Int = 0,
    val total: Double = 0.0,
    val last_seen: String? = null,
    val sample: String? = null
)
