/*
 * Starts MyFirebaseMessagingService with the intents the messaging library delivers, then checks
 * what reaches the NotificationManager and the log. A single test sends three intents in order: a
 * data-only message, a message with a notification body, and a new token. Because the notification
 * count is checked after the first, that message must post nothing.
 */
package com.lorvatro.zaker.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The push host starting the service with [action] and these extras. */
    private fun deliver(action: String, vararg extras: Pair<String, String>) {
        val intent = Intent(action).apply { extras.forEach { putExtra(it.first, it.second) } }
        // Builds a new service for each delivery and calls onStartCommand with flags 0 and start
        // id 1.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aMessageWithABodyPostsOneNotificationAndADataOnlyMessageNone() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Only custom data and no gcm.notification keys, so nothing may be posted.
        deliver(FirebaseMessagingService.ACTION_MESSAGING_EVENT, "from" to "server", "exam" to "101")
        assertEquals(0, notifications.size())

        deliver(FirebaseMessagingService.ACTION_MESSAGING_EVENT, "from" to "server", "gcm.notification.body" to "اختبار جديد")
        // single() also asserts that the body message posted exactly one notification.
        val posted = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("اختبار جديد", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the intent inside the notification's PendingIntent, so tapping the
        // notification must open SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, "token" to "t-42")
        // The new token is only checked through the log under this tag.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseService").any { it.msg.contains("t-42") })
    }
}
