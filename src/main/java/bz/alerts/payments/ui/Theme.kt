package bz.alerts.payments.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import bz.alerts.payments.data.RemState

/** Money in, healthy, up. */
val GREEN = Color(0xFF2E7D32)
/** Money out, overdue, down. */
val RED = Color(0xFFC62828)
/** Needs attention soon. */
val AMBER = Color(0xFFB26A00)

/** The colour a reminder's state is shown in. */
fun stateColor(state: RemState): Color = when (state) {
    RemState.OVERDUE -> RED
    RemState.DUE_TODAY, RemState.SOON -> AMBER
    RemState.UPCOMING -> Color(0xFF1565C0)
    RemState.PAID -> GREEN
}

@Composable
fun PaymentsTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(primary = Color(0xFF1B5E20)), content = content)
}
