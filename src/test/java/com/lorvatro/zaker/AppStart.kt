/*
 * Robolectric run that finds the app's launcher activity through the package manager, starts it,
 * then starts the first activity that the launcher asked for. It prints every visible non-blank
 * text in that screen's view tree and draws its decor view into target/app-start.png. NATIVE
 * graphics mode makes the bitmap contain the actual drawing.
 */
package com.lorvatro.zaker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (mvn -B test -Dtest=AppStart): launches the app as the launcher does, with the
 * backend stand-in running, and shows the screen it reaches. Left out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : BackendTest() {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the run unless exactly one activity answers the launcher intent.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<android.app.Activity>, launch).setup().get()
        // Advances the main looper's clock by two seconds, so work the launcher posted with a
        // delay up to that long runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // This is null when the launcher started nothing, and the component dereference below then
        // throws.
        val next = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        // The condition never holds, so this keeps the main looper turning for the full three
        // seconds while server answers arrive.
        idleUntil(3000) { false }
        println("Reached: ${screen.javaClass.name}")
        val decor = screen.window.decorView
        printTexts(decor)
        // The decor has a size only because setup() laid it out; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/app-start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false for a hidden view or one under a hidden parent, so the whole subtree is
        // skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
