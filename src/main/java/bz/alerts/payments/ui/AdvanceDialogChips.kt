/*
 * Emits chips for reminder lead times of 0, 1, 3 or 7 days; a tap reports that chip's day count
 * through onSet.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class AdvanceDialogChips(
    private val current: Int,
    private val onSet: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        listOf(0 to "On the day", 1 to "1 day", 3 to "3 days", 7 to "1 week").forEach { (days, label) ->
            val onClick = remember(onSet, days) { { onSet(days) } }
            // A current of 2 matches no pair, so no chip shows selected.
            ChipBtn(label, current == days, onClick = onClick)
        }
    }
}
