package com.lorvatro.zaker

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until [done] holds (Rx io threads answer meanwhile) or the time is up. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The next activity the given one started, or null. */
fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** Lays the list out so that its rows are bound, and gives row [position]. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Binds row [from]'s view to item [to], as the list does when it recycles a row, and gives that view. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.rebind(from: Int, to: Int): View {
    val holder = findViewHolderForAdapterPosition(from)!!
    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, to)
    return holder.itemView
}

/** The text of view [id] in every row, or null while the list has no adapter. */
fun RecyclerView.rowTexts(id: Int): List<String>? {
    val count = adapter?.itemCount ?: return null
    return (0 until count).map { row(it).findViewById<TextView>(id).text.toString() }
}
