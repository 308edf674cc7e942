/*
 * Applies the app's theme through ThemeHelper once, when the process starts.
 */
package com.quavonia.memo

import android.app.Application
import com.quavonia.memo.helpers.ThemeHelper

class App:Application() {
    override fun onCreate() {
        super.onCreate()
        ThemeHelper.setTheme(this)
    }
}
