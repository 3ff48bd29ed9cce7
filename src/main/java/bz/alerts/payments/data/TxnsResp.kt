/*
 * Pairs a transaction list with an ok flag and total, all defaulted.
 */
package bz.alerts.payments.data

data class TxnsResp(
    val ok: Boolean = false,
    val transactions: List<Txn> = emptyList(),
    val total: Int = 0,
)
