/*
 * Stateless helpers that the screens call directly; each call takes the Context it needs and
 * nothing is kept between calls. Sign-out removes the same three preference keys that
 * SharedPreferenceHelper.saveUserData writes, so the two must change together.
 */
package com.lorvatro.zaker.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.signin.SignInActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Helpers shared by the screens: connectivity, message dialogs, sign-out, photo files and text.
 */
object Util {

    /**
     * activeNetworkInfo is null when no network is active, and the comparison with true turns that
     * into false.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showMsgDialog(context: Context, msg: String) {
        AlertDialog.Builder(context, R.style.AlertDialogStyle)
            .setMessage(msg)
            .setPositiveButton(context.resources.getString(R.string.agree)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Tells the user to sign in first, with a way to the sign-in screen.
     */
    fun showLoginDialog(context: Context, msg: String) {
        AlertDialog.Builder(context, R.style.AlertDialogStyle)
            .setMessage(msg)
            .setPositiveButton(context.resources.getString(R.string.sign_in)) { dialog, _ ->
                dialog.dismiss()
                context.startActivity(Intent(context, SignInActivity::class.java))
            }
            .setNegativeButton(context.resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun clearUserLoginData(context: Context) {
        // After removal, getUserData reads USER_DATA back as empty and returns null, meaning
        // nobody is signed in.
        SharedPreferenceHelper.remove(context, SharedPreferenceHelper.USER_DATA, "provider", "user_logged")
    }

    /**
     * Saves the bitmap as a JPEG file of the app's own and gives its Uri.
     */
    fun getImageUri(context: Context, bitmap: Bitmap): Uri {
        // The millisecond timestamp makes each name new unless two calls fall in the same
        // millisecond, in which case the later file overwrites the earlier.
        val file = File(context.filesDir, "photo_${System.currentTimeMillis()}.jpg")
        // use closes the stream even if compress throws; 100 is the highest JPEG quality.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * For a Uri made by getImageUri, this gives the absolute path of the saved file.
     */
    fun getImagePath(uri: Uri, context: Context): String? = uri.path

    fun getColoredString(text: String, color: Int): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(color), 0, text.length, 0)
        return spannable
    }

    /**
     * One character from the U+0600 to U+06FF block is enough, so mostly Latin text that contains
     * a single Arabic letter returns true.
     */
    fun isProbablyArabic(text: String): Boolean = text.any { it in '\u0600'..'\u06FF' }

    /**
     * Writes the digits 0-9 as Arabic-Indic digits.
     */
    fun replaceToArabicNumric(text: String): String =
        text.map { if (it in '0'..'9') '\u0660' + (it - '0') else it }.joinToString("")

    /**
     * Moves each channel [percent] % of the way towards white.
     */
    fun lightenColor(color: Int, percent: Int): Int {
        // Uses integer arithmetic: channel 100 at 50 percent gives 100 + 155 * 50 / 100 = 177.
        // Percent 0 keeps the channel and 100 gives 255, while alpha is passed through unchanged.
        fun lighten(channel: Int) = channel + (255 - channel) * percent / 100
        return Color.argb(Color.alpha(color), lighten(Color.red(color)), lighten(Color.green(color)), lighten(Color.blue(color)))
    }
}
