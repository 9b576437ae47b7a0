/*
 * Shows the splash layout and, after a fixed delay, opens either the intro screens or the home
 * screen, depending on a saved preference. When there is no network it shows a dialog instead, and
 * the dialog's button recreates the activity to check again. The delayed navigation is posted to a
 * handler, and onDestroy clears that handler.
 */
package com.lorvatro.zaker.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.home.HomeActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util

class SplashActivity : AppCompatActivity() {

    /**
     * Delay in milliseconds before leaving the splash; it is converted to Long when posted.
     */
    private val delayTime = 2000
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * posted navigation block runs on the main thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Connectivity is checked only once, on creation. When offline, the delayed navigation is
        // never posted.
        if (Util.isConnected(baseContext)) {
            handler.postDelayed({

                //  saved flag set once the intro has been shown
                val savedFirstTimeOpen = SharedPreferenceHelper.getSavedValue(this, "first_time_open")

                //  check whether this is the first launch
                if (savedFirstTimeOpen.isEmpty()) {
                    //  start intro
                    val intent = Intent(this, StartingActivity::class.java)
                    // finish() takes the splash off the back stack, so Back from the intro does
                    // not return here.
                    finish()
                    startActivity(intent)
                } else {
                    //  start home
                    val intent = Intent(this, HomeActivity::class.java)
                    // The same ordering applies on the home path.
                    finish()
                    startActivity(intent)
                }

            }, delayTime.toLong())
        } else {
            // Offline path: the app waits on this dialog and does not navigate anywhere.
            val alert = AlertDialog
                .Builder(this)
                .setTitle(
                    resources
                        .getString(R.string.alert)
                )
                .setMessage(resources.getString(R.string.network_offline))
                .setPositiveButton(
                    resources
                        .getString(R.string.agree)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // recreate() runs onCreate again, which repeats the connectivity check; if the
                    // device is still offline, the dialog appears again.
                    this@SplashActivity.recreate()
                }.show()
            // The dialog window exists only after show(), so its size is set here, wrapping
            // content in both directions.
            alert.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null)
    }

}
