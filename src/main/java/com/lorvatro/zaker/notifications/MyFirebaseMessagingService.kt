/*
 * Receives Firebase Cloud Messaging callbacks: new registration tokens are only logged, and an
 * incoming message whose notification part has a non-blank body is turned into a local
 * notification that opens SplashActivity. Data payloads are logged but not acted on.
 * sendNotification builds the notification, creates its channel on Android O and later, then posts
 * it under a fixed ID.
 */
package com.lorvatro.zaker.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.splash.SplashActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Refreshed token: $token")

        sendRegistrationToServer(token)
    }

    /**
     * Firebase calls this for notification messages only while the app is in the foreground; in
     * the background the system tray shows them without this method running.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "From: ${remoteMessage.from}")

        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }
        remoteMessage.notification?.let{
            Log.d(TAG, "Message Notification Body: ${it.body}")
            // Null or whitespace-only bodies are skipped, which is what makes the non-null
            // assertion on the next line hold.
            if (!it.body.isNullOrBlank())
                sendNotification(it.body!!)
        }

    }

    private fun sendRegistrationToServer(token: String?) {
        // Only logs the token; nothing is sent.
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, SplashActivity::class.java)
        // If SplashActivity is already in the task, the activities above it are finished instead
        // of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so tapping the notification
        // launches the splash screen a single time.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT)

        // The same ID is given to the builder and to the channel created below; on versions before
        // O the builder ignores it.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not make a duplicate, so running
            // this on every message is harmless.
            val channel = NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // Every message reuses ID 0, so a new notification replaces the previous one rather than
        // adding another.
        notificationManager.notify(/*ID of notification*/0, notificationBuilder.build())
    }

    companion object {

        private val TAG = "MyFirebaseService"
    }
}
