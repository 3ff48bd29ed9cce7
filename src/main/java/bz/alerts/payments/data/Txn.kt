/*
 * Models one transaction record; every field is nullable and has a default, so a record can be
 * built from any subset of fields.
 */
package bz.alerts.payments.data

/**
 * is_pending and is_internal default to 0 rather than null; dates and times stay as strings.
 */
data class Txn(
    val bank_id: String? = null,
    val ext_id: String? = null,
    val account_id: String? = null,
    val posted_date: String? = null,
    val txn_time: String? = null,
    val description: String? = null,
    val amount: Double? = null,
    val balance: Double? = null,
    val currency: String? = null,
    val reference_number: String? = null,
    val memo: String? = null,
    val netivi_note: String? = null,
    val value_date: String? = null,
    val posting_date: String? = null,
    val txn_type: String? = null,
    val category: String? = null,
    val teller: String? = null,
    val branch: String? = null,
    val created_at: String? = null,
    val is_pending: Int? = 0,
    val is_internal: Int? = 0,
)
