/*
 * Runs a three-page intro held in a ViewFlipper, with children 0, 1 and 2. The user moves between
 * pages with next and previous buttons or with a horizontal swipe. The start button and every
 * close button save "first_time_open" as "true", then replace this screen with sign-in.
 * SplashActivity reads that saved value and skips the intro on later launches. Swipes are measured
 * by storing the x position on touch down and comparing it with the x position on touch up.
 */
package com.lorvatro.zaker.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.Button
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.signin.SignInActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import kotlinx.android.synthetic.main.activity_starting.*

class StartingActivity : AppCompatActivity() {

    // X position from the last ACTION_DOWN; it is read again when ACTION_UP arrives.
    private var x1: Float = 0F
    private var x2: Float = 0F
    // Minimum horizontal travel, in pixels, for a swipe to count. The comparison is strict, so a
    // travel of exactly 150 does nothing.
    private var MIN_DISTANCE = 150


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_starting)

        //  set the vector images
        setVectorImages()

        findViewById<Button>(R.id.next1Btn).setOnClickListener {
            viewFlipper.displayedChild = 1
        }

        next2Btn.setOnClickListener {
            viewFlipper.displayedChild = 2
        }

        startNowBtn.setOnClickListener {
            // SplashActivity only checks that this value is non-empty, so any non-empty string
            // would skip the intro.
            SharedPreferenceHelper.saveValue(this, "first_time_open", "true")
            finish()
            startActivity(Intent(this, SignInActivity::class.java))
        }

        // Each page's close button has the same effect as the start button: it marks the intro as
        // seen and opens sign-in.
        close1Btn.setOnClickListener {
            SharedPreferenceHelper.saveValue(this, "first_time_open", "true")
            finish()
            startActivity(Intent(this, SignInActivity::class.java))
        }

        close2Btn.setOnClickListener {
            SharedPreferenceHelper.saveValue(this, "first_time_open", "true")
            finish()
            startActivity(Intent(this, SignInActivity::class.java))
        }

        close3Btn.setOnClickListener {
            SharedPreferenceHelper.saveValue(this, "first_time_open", "true")
            finish()
            startActivity(Intent(this, SignInActivity::class.java))
        }

        previous2Btn.setOnClickListener {
            viewFlipper.displayedChild = 0
        }

        previous3Btn.setOnClickListener {
            viewFlipper.displayedChild = 1
        }
    }

    // An activity receives only touches that no view consumed, so a gesture that starts on a
    // button may not register as a swipe.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // All other actions are ignored.
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                // Example: down at 400 and up at 200 gives a deltaX of -200. Its absolute value
                // exceeds 150 and x2 is less than x1, so page 0 moves to 1.
                val deltaX: Float = x2 - x1
                if (Math.abs(deltaX) > MIN_DISTANCE) {

                    // A rightward swipe goes back one page; on page 0 it does nothing.
                    if (x2 > x1) {
                        if (viewFlipper.displayedChild == 1) {
                            viewFlipper.displayedChild = 0
                        } else if (viewFlipper.displayedChild == 2) {
                            viewFlipper.displayedChild = 1
                        }
                    } else {
                        // A leftward swipe moves forward one page; on page 2 it does nothing.
                        if (viewFlipper.displayedChild == 0) {
                            viewFlipper.displayedChild = 1
                        } else if (viewFlipper.displayedChild == 1) {
                            viewFlipper.displayedChild = 2
                        }
                    }
                }
            }
        }
        // The swipe is handled above, but the superclass result is returned, so the event is not
        // reported as consumed here.
        return super.onTouchEvent(event)
    }

    // Relative drawable slots are ordered start, top, end, bottom. That places next arrows at the
    // start, close icons on top and previous arrows at the end.
    private fun setVectorImages() {
        val right = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_arrow_right,
            next1Btn?.context?.theme
        )
        val close = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_close_blue,
            close1Btn?.context?.theme
        )
        val left = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_arrow_left,
            previous2Btn?.context?.theme
        )
        next1Btn?.setCompoundDrawablesRelativeWithIntrinsicBounds(right, null, null, null)
        close1Btn?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, close, null, null)
        next2Btn?.setCompoundDrawablesRelativeWithIntrinsicBounds(right, null, null, null)
        previous2Btn?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, left, null)
        close2Btn?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, close, null, null)
        previous3Btn?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, left, null)
        close3Btn?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, close, null, null)
    }
}
