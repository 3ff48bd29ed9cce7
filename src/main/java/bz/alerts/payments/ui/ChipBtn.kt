package bz.alerts.payments.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/** A selectable chip; [tint] colours it while selected, [leading] is drawn before the text. */
@Composable
fun ChipBtn(
    text: String,
    selected: Boolean,
    tint: Color? = null,
    enabled: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(text) },
        enabled = enabled,
        leadingIcon = leading,
        colors = if (tint == null) FilterChipDefaults.filterChipColors()
        else FilterChipDefaults.filterChipColors(selectedContainerColor = tint, selectedLabelColor = Color.White),
    )
}

/**
 * [ChipBtn] called with an explicit composer, as [ChipBtnRestart] replays it: [content] is a
 * composable lambda in its compiled form.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun reminderChipRow(
    text: String, selected: Boolean, tint: Color?, enabled: Boolean,
    content: ((Composer, Int) -> Unit)?, onClick: () -> Unit,
    changedFlags: Int, defaultFlags: Int, composer: Composer, changed: Int,
) {
    val leading = content as (@Composable () -> Unit)?
    val chip: @Composable () -> Unit = { ChipBtn(text, selected, tint, enabled, leading, onClick) }
    (chip as (Composer, Int) -> Unit)(composer, changedFlags or 1)
}
