/*
 * Holds the shared Compose building blocks that every screen draws with: a card container, a
 * tinted chip, a section header, a zman row and a small centred disclaimer. All colours come from
 * the theme palette, so screens choose a kind or a flag rather than a colour. MoedCard wraps any
 * content in the same rounded, bordered parchment surface. MoedChip maps a ChipKind to a
 * background and text colour pair. ZmanRow marks the current entry both visually and for
 * accessibility.
 */
package com.dradatra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradatra.app.ui.theme.Focus
import com.dradatra.app.ui.theme.Ink
import com.dradatra.app.ui.theme.InkMute
import com.dradatra.app.ui.theme.InkSoft
import com.dradatra.app.ui.theme.Line
import com.dradatra.app.ui.theme.Ner
import com.dradatra.app.ui.theme.NerGlow
import com.dradatra.app.ui.theme.NerWash
import com.dradatra.app.ui.theme.ParchmentDeep
import com.dradatra.app.ui.theme.ParchmentRaised
import com.dradatra.app.ui.theme.Rose
import com.dradatra.app.ui.theme.RoseWash
import com.dradatra.app.ui.theme.Sage
import com.dradatra.app.ui.theme.SageWash
import com.dradatra.app.ui.theme.Twilight
import com.dradatra.app.ui.theme.TwilightWash

/** A card on the raised parchment; [glow] for the candle hero, [feature] for a highlighted entry. */
@Composable
fun MoedCard(
    modifier: Modifier = Modifier,
    glow: Boolean = false,
    feature: Boolean = false,
    content: @Composable () -> Unit,
) {
    // One shape serves the shadow, background and border, so all three share the 18dp corners and
    // none shows outside the others.
    val shape = RoundedCornerShape(18.dp)
    // The caller's modifier comes first, so padding or weight passed in sits outside the card,
    // while the 16dp inner padding is always applied last.
    Box(
        modifier
            .fillMaxWidth()
            .then(if (glow) Modifier.shadow(10.dp, shape, ambientColor = NerGlow, spotColor = NerGlow) else Modifier)
            .background(if (feature) NerWash else ParchmentRaised, shape)
            .border(if (glow || feature) 1.5.dp else 1.dp, if (glow) NerGlow else if (feature) Ner else Line, shape)
            .padding(16.dp)
    ) { content() }
}

/** A small rounded label tinted by its [kind]. */
@Composable
fun MoedChip(text: String, kind: ChipKind) {
    // This when is an expression, so the compiler requires every ChipKind to map to a pair; a new
    // kind cannot be added without choosing its colours here.
    val (bg, fg) = when (kind) {
        ChipKind.HOLIDAY -> NerWash to Ner
        ChipKind.FAST -> RoseWash to Rose
        ChipKind.OMER -> SageWash to Sage
        ChipKind.ROSH_CHODESH -> TwilightWash to Twilight
        ChipKind.NEUTRAL -> ParchmentDeep to InkSoft
    }
    Text(
        text,
        modifier = Modifier.background(bg, RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 3.dp),
        color = fg, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
    )
}

@Composable
fun SectionHeader(text: String) {
    Text(text, modifier = Modifier.padding(top = 4.dp), color = InkSoft, fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold, letterSpacing = 0.5.sp)
}

/** One zman: label, optional method, time; the [current] one is marked with a dot and selected. */
@Composable
fun ZmanRow(label: String, sub: String?, value: String, current: Boolean, showDivider: Boolean) {
    // Merging descendants makes label, method and time a single accessibility node; selected tells
    // screen readers which zman is current.
    Column(Modifier.semantics(mergeDescendants = true) { selected = current }) {
        Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A non-current dot is painted in the card's own ParchmentRaised colour. It is
            // invisible but still takes up its 8dp, so labels stay aligned in every row.
            Box(Modifier.size(8.dp).background(if (current) Focus else ParchmentRaised, CircleShape))
            Column(Modifier.weight(1f)) {
                Text(label, color = if (current) Focus else Ink, fontSize = 15.sp,
                    fontWeight = if (current) FontWeight.SemiBold else FontWeight.Normal)
                if (sub != null) Text(sub, color = InkMute, fontSize = 11.sp)
            }
            Text(value, color = if (current) Focus else Ink, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        }
        // A 1dp rule in the Line colour is drawn only when the caller asks for it.
        if (showDivider) Spacer(Modifier.fillMaxWidth().height(1.dp).background(Line))
    }
}

@Composable
fun HalakhicDisclaimer(text: String) {
    Text(text, modifier = Modifier.fillMaxWidth(), color = InkMute, fontSize = 11.sp,
        lineHeight = 15.sp, textAlign = TextAlign.Center)
}
