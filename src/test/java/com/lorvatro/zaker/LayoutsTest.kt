/*
 * Inflates every file in the layout resource folder under AppTheme and requires each to give a
 * view.
 */
package com.lorvatro.zaker

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyLayoutInflatesWithTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // The path is relative to the working directory, and each file name must match a field of
        // R.layout or getField throws.
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }
        // Requiring at least 40 names stops an almost empty folder from passing with few
        // inflations.
        assertTrue(names.size >= 40)
        for (name in names) {
            val id = R.layout::class.java.getField(name).getInt(null)
            assertNotNull(name, LayoutInflater.from(context).inflate(id, FrameLayout(context), false))
        }
    }
}
