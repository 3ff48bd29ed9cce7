package bz.alerts.payments.ui

/**
 * Ignores its argument and returns null for every input.
 */
object NullResult : (Any?) -> Nothing? {
    override operator fun invoke(p1: Any?): Nothing? {
        return null
    }
}
