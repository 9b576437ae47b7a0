/*
 * Binds each subject entry to a list row showing its name, its score text and a horizontal bar of
 * right answers as a share of questions, all tinted with the entry's colour. Rows are inflated
 * from evaluation_item_list. A new bar is built on every bind and put into the row's
 * containerLayout. When clickable is true, tapping a row opens SubjectHistoryActivity with that
 * entry.
 */
package com.lorvatro.zaker.ui.evaluation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryActivity
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse
import com.lorvatro.zaker.utils.Util
import com.warkiz.widget.IndicatorSeekBar
import kotlinx.android.synthetic.main.evaluation_item_list.view.*

class EvaluationsAdapter(val context: Activity, val data: List<SubjectHistoryResponse.Data>, val clickable: Boolean) : RecyclerView.Adapter<EvaluationsAdapter.CustomHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): CustomHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.evaluation_item_list, viewGroup, false)
        return CustomHolder(view)
    }


    override fun onBindViewHolder(holder: CustomHolder, position: Int) {

        val view = holder.itemView
        // Only the first hyphen becomes a line break, so "Math-Algebra-I" shows as "Math" over
        // "Algebra-I". A null name throws.
        view.nameTV.text = data[position].subjects_name!!.replaceFirst("-", "\n", true)
        view.percentageTV.text = data[position].score
        // The colour string must be parseable by Color.parseColor, for example "#RRGGBB", or
        // binding throws. The unfilled track uses a lighter shade from Util.lightenColor.
        val color = Color.parseColor(data[position].color)
        val subColor = Util.lightenColor(color, 80)

        view.nameTV.setTextColor(color)

        // Float division gives a percentage, so 6 right out of 8 questions makes 75.0. Zero
        // questions yields Infinity or NaN rather than an exception, while null counts throw.
        val progress = (data[position].right_answers!!.toFloat() / data[position].questions_number!!.toFloat()) * 100
        val seekBar = IndicatorSeekBar.with(context)
                .max(100f)
                .min(0f)
                .progress(progress)
                .tickCount(0)
                .tickMarksColor(Color.BLUE)
                .tickMarksSize(13)
                .showTickTexts(false)
                .showIndicatorType(2)
                .thumbColor(Color.TRANSPARENT)
                .thumbSize(0)
                .trackProgressColor(color)  // filled part of the track
                .trackBackgroundColor(subColor)  // unfilled part of the track
                .trackProgressSize(12)
                .trackBackgroundSize(12)
                .onlyThumbDraggable(true) // only the thumb can be dragged, not the track
                .build()
        // mirrored so the progress fills from the right
        seekBar.scaleX = -1f

        // A recycled row drops the seek bar of its earlier bind first.
        view.containerLayout.removeAllViews()
        // The bar fills the row's width and takes its own height.
        view.containerLayout.addView(seekBar, android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT))

        // The listener captures the position at bind time and is replaced whenever the row is
        // bound again. With clickable false, a tap does nothing.
        view.setOnClickListener {
            if (clickable) {
                val intent = Intent(context, SubjectHistoryActivity::class.java)
                intent.putExtra("operation_type", "evaluation")
                intent.putExtra("item", data[position])
                context.startActivity(intent)
            }
        }

    }

    // The holder keeps no fields, because onBindViewHolder reaches the row's views through
    // itemView.
    inner class CustomHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
