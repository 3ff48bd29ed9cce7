package bz.alerts.payments.data

/**
 * Property names are the JSON keys Gson reads; renaming one breaks parsing.
 */
data class Bank(
    val id: String,
    val name: String,
    val balance: Double = 0.0,
    val accounts: Int = 0,
    val txns: Int = 0,
    val last_sync: String? = null,
    val last_sync_secs: Long? = null,
    /** The bank's accounts, as the Overview's expanded rows show them. */
    val account_list: List<Account> = emptyList()
)
