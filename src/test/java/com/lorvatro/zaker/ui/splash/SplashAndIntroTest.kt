/*
 * Robolectric tests for where the splash screen sends the user and for paging through the intro
 * screen. splashTarget builds a SplashActivity, advances the main looper by 2000 ms, and returns
 * the class name of the activity the splash started. The first test calls it twice, once before
 * and once after writing "first_time_open" to shared preferences. Clearing the active network
 * drives the offline dialog. The intro tests move the ViewFlipper with its buttons and with
 * synthetic touches, and check that the start button stores the flag and hands over to sign-in.
 */
package com.lorvatro.zaker.ui.splash

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idle
import com.lorvatro.zaker.latestDialog
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.home.HomeActivity
import com.lorvatro.zaker.ui.signin.SignInActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashAndIntroTest {
    /**
     * The Robolectric application context. SharedPreferenceHelper reads and writes through it, so
     * a value saved in one step is seen by the next splash built in the same test.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun splashTarget(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing is started before the looper moves, so the splash waits instead of routing
        // during setup.
        assertNull(splash.nextStarted())
        // Running 2000 ms of main-looper time fires the delayed work posted up to then. The next
        // assertion requires the splash to finish within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(splash.isFinishing)
        return splash.nextStarted()?.component?.className
    }

    @Test
    fun firstLaunchOpensIntroAndLaterLaunchOpensHome() {
        assertEquals(StartingActivity::class.java.name, splashTarget())
        // "true" under this key is what the intro's start button stores (see the intro test), and
        // it switches the next splash to HomeActivity.
        SharedPreferenceHelper.saveValue(context, "first_time_open", "true")
        assertEquals(HomeActivity::class.java.name, splashTarget())
    }

    @Test
    fun offlineShowsAlertAndAgreeRecreates() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the shadowed ConnectivityManager report no connection.
        shadowOf(manager).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = latestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(context.getString(R.string.network_offline), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // After the positive button, either the activity is finishing or a different dialog is now
        // the latest. Both outcomes are accepted.
        assertTrue(controller.get().isFinishing || latestDialog() !== dialog)
        assertNull(controller.get().nextStarted())
    }

    @Test
    fun introPagesAndStartNowSaveFirstOpen() {
        val intro = Robolectric.buildActivity(StartingActivity::class.java).setup().get()
        val flipper = intro.findViewById<ViewFlipper>(R.id.viewFlipper)
        intro.findViewById<Button>(R.id.next1Btn).performClick()
        // displayedChild counts from 0, so next1Btn moves from page 0 to page 1.
        assertEquals(1, flipper.displayedChild)
        intro.findViewById<Button>(R.id.next2Btn).performClick()
        assertEquals(2, flipper.displayedChild)
        intro.findViewById<Button>(R.id.previous3Btn).performClick()
        assertEquals(1, flipper.displayedChild)
        intro.findViewById<Button>(R.id.next2Btn).performClick()
        // Paging back and forth writes nothing. An unset key reads back from the helper as "".
        assertEquals("", SharedPreferenceHelper.getSavedValue(context, "first_time_open"))
        intro.findViewById<Button>(R.id.startNowBtn).performClick()
        assertEquals("true", SharedPreferenceHelper.getSavedValue(context, "first_time_open"))
        assertEquals(SignInActivity::class.java.name, intro.nextStarted()!!.component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun swipesMoveBetweenPages() {
        val intro = Robolectric.buildActivity(StartingActivity::class.java).setup().get()
        val flipper = intro.findViewById<ViewFlipper>(R.id.viewFlipper)
        fun swipe(from: Float, to: Float) {
            // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Action 0
            // is ACTION_DOWN and 1 is ACTION_UP, and only x changes between the two events.
            intro.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, from, 100f, 0))
            intro.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, to, 100f, 0))
        }
        // A 200 px move to the left (400 to 200) goes forward one page.
        swipe(400f, 200f)
        assertEquals(1, flipper.displayedChild)
        // A 100 px move leaves the page as it is, so the distance needed to turn a page lies above
        // 100 px and at most 200 px.
        swipe(400f, 300f)
        assertEquals(1, flipper.displayedChild)
        // A 200 px move to the right goes back to page 0. Repeating it on page 0 stays on page 0,
        // so paging does not wrap around.
        swipe(200f, 400f)
        assertEquals(0, flipper.displayedChild)
        swipe(200f, 400f)
        assertEquals(0, flipper.displayedChild)
    }
}
