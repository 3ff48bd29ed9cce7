/*
 * Fixes the navigation destinations, each pairing a display label with a filled Material icon
 * vector, as a closed list in a set order.
 */
package bz.alerts.payments.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.ui.graphics.vector.ImageVector

// Navigation tab destinations.
internal enum class NavTab(val label: String, val icon: ImageVector) {
    /**
     * values() and ordinal follow declaration order, so reordering these entries changes both.
     */
    OVERVIEW("Overview", Icons.Filled.Home),
    ACTIVITY("Activity", Icons.Filled.ReceiptLong),
    REMINDERS("Reminders", Icons.Filled.CalendarMonth),
    PAYERS("Payers", Icons.Filled.People),
    ALERTS("Alerts", Icons.Filled.Notifications),
}
