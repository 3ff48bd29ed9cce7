package bz.alerts.payments.data

/** Per-bank entry inside an UptimeResp. */
data class UptimeBank(
    val state: String = "unknown",
    val uptime_secs: Long = 0L,
    val up_since: String? = null,
    val last_recovered: String? = null,
    val last_drop: String? = null,
)
