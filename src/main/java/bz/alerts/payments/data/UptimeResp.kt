package bz.alerts.payments.data

/**
 * Uptime response shape: one UptimeBank entry per bank, keyed by bank.
 */
data class UptimeResp(
    val ok: Boolean = false,
    val banks: Map<String, UptimeBank> = emptyMap(),
)
