/*
 * A function object that takes any argument, null included, and always returns null.
 */
package bz.alerts.payments.ui

object NullResult : (Any?) -> Nothing? {
    override operator fun invoke(ignored: Any?): Nothing? {
        return null
    }
}
