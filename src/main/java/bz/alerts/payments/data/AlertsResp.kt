/*
 * Alert list reply, carrying unread and total counts beside the ok flag.
 */
package bz.alerts.payments.data

data class AlertsResp(
    val ok: Boolean = false,
    val alerts: List<Alert> = emptyList(),
    val unread: Int = 0,
    val total: Int = 0
)
