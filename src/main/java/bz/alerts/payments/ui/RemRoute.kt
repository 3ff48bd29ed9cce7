/*
 * Closed set of Reminders screen destinations, where only Edit carries data.
 */
package bz.alerts.payments.ui

// Reminders screen routes.
internal sealed class RemRoute {
    object List : RemRoute()
    object Books : RemRoute()
    object Cats : RemRoute()
    object Add : RemRoute()
    object Archive : RemRoute()
    object Settings : RemRoute()
    /**
     * Two Edit routes are equal when their ids match.
     */
    data class Edit(val id: String) : RemRoute()
}
