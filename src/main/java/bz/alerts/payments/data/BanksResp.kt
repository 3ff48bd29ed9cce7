/*
 * Banks list reply: an ok flag and the banks, empty by default.
 */
package bz.alerts.payments.data

data class BanksResp(
    val ok: Boolean = false,
    val banks: List<Bank> = emptyList()
)
