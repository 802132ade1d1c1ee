/*
 * Sets up the app's single activity and its five-tab Compose interface. On every creation it
 * schedules the periodic widget refresh, then asks for notification permission on API 33 and
 * above. MoedTabs collects the view model's settings as state and derives the layout direction
 * from the chosen language. It then shows one screen for the selected tab index, passing the
 * active city, the settings and the language code down. The tab index is kept in saveable state,
 * so it survives recreation.
 */
package com.dradatra.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.dradatra.app.ui.MoedViewModel
import com.dradatra.app.ui.screens.CalendarScreen
import com.dradatra.app.ui.screens.PersonalScreen
import com.dradatra.app.ui.screens.SettingsScreen
import com.dradatra.app.ui.screens.TodayScreen
import com.dradatra.app.ui.screens.TzadikimScreen
import com.dradatra.app.ui.screens.localizedContext
import com.dradatra.app.ui.screens.stringRes
import com.dradatra.app.ui.theme.MoedTheme
import com.dradatra.app.widget.WidgetUpdater

class MainActivity : ComponentActivity() {
    /**
     * The view model is scoped to this activity and outlives configuration changes; every screen
     * receives this same instance.
     */
    private val vm: MoedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on each onCreate, including after rotation or other recreation, not only on first
        // launch.
        WidgetUpdater.schedulePeriodic(this)
        // Without this grant NotificationReceiver posts nothing.
        if (Build.VERSION.SDK_INT >= 33 &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        setContent { MoedTheme { MoedTabs(vm) } }
    }
}

/**
 * List order fixes each tab's index (0 Today through 4 Settings). The when block in MoedTabs
 * dispatches on the same indices, so reordering this list means reordering those branches too.
 */
private val tabs = listOf(
    R.string.tab_today to Icons.Filled.Home,
    R.string.tab_calendar to Icons.Filled.DateRange,
    R.string.tab_tzadikim to Icons.Filled.Star,
    R.string.tab_personal to Icons.Filled.Person,
    R.string.tab_settings to Icons.Filled.Settings,
)

@Composable
private fun MoedTabs(vm: MoedViewModel) {
    val settings by vm.settings.collectAsState()
    val lang = settings.language
    val city = vm.activeCity()
    // Starts on Today (0). rememberSaveable restores the last tab after rotation or process
    // recreation.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // The chosen language's direction, as localizedContext gives it.
    val context = LocalContext.current
    // Keyed on lang, so the localized context is rebuilt only when the language setting changes,
    // not on every recomposition.
    val rtl = remember(lang) {
        localizedContext(context, lang).resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
    // Overrides the device's direction for everything inside, navigation bar included. Choosing
    // Hebrew on an English device still mirrors the layout.
    CompositionLocalProvider(LocalLayoutDirection provides if (rtl) LayoutDirection.Rtl else LayoutDirection.Ltr) {
        Scaffold(bottomBar = {
            NavigationBar {
                tabs.forEachIndexed { i, (label, icon) ->
                    NavigationBarItem(
                        selected = tab == i, onClick = { tab = i },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(stringRes(label, lang)) },
                    )
                }
            }
        }) { padding ->
            Box(Modifier.padding(padding)) {
                // Index 4, and any index past the list, falls through to Settings.
                when (tab) {
                    0 -> TodayScreen(city, settings, lang)
                    1 -> CalendarScreen(city, settings, lang)
                    2 -> TzadikimScreen(vm.tzadikim, city, settings, lang)
                    3 -> PersonalScreen(vm, lang)
                    else -> SettingsScreen(vm, settings, lang)
                }
            }
        }
    }
}
