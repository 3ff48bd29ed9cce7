/*
 * Holds a full argument set for reminderChipRow and, as a (Composer, Int) function, repeats that
 * call with whatever composer and changed value it is invoked with.
 */
package bz.alerts.payments.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

class ChipBtnRestart(
    private val text: String,
    private val selected: Boolean,
    private val tint: Color?,
    private val enabled: Boolean,
    private val content: ((Composer, Int) -> Unit)?,
    private val onClick: () -> Unit,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : (Composer, Int) -> Unit {
    override operator fun invoke(composer: Composer, changed: Int) {
        // The stored changedFlags and defaultFlags go in before the composer; the changed value
        // received here comes last.
        return reminderChipRow(text, selected, tint, enabled, content, onClick, changedFlags, defaultFlags, composer, changed)
    }
}
