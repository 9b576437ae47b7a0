/*
 * Binds each lesson to a row with a checkbox. Each row shows the lesson name and its checked flag.
 * A tap on a row is passed back to SelectLessonsActivity.lessonClicked with the row position. The
 * list is replaced only through setLessons, which redraws every row.
 */
package com.lorvatro.zaker.ui.subject_history.selectLessons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.R

class LessonsAdapter(private val activity: SelectLessonsActivity) :
    RecyclerView.Adapter<LessonsAdapter.CustomHolder>() {

    /**
     * Starts empty, so the list shows no rows until setLessons is called.
     */
    private var lessons: List<LessonsResponse.Data> = emptyList()

    override fun getItemCount(): Int = lessons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonsAdapter.CustomHolder {
        return CustomHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_lesson_selection, parent, false)
        )
    }

    override fun onBindViewHolder(holder: LessonsAdapter.CustomHolder, position: Int) {
        val item = holder.itemView
        val data = lessons[position]
        // The box only mirrors the mutable checked flag of the item. A changed flag shows only
        // after setLessons rebinds the rows.
        item.findViewById<AppCompatCheckBox>(R.id.checkbox_subject).isChecked = data.checked
        item.findViewById<AppCompatCheckBox>(R.id.checkbox_subject).text = data.lesson
        // Sends the position this row was bound at; the activity forwards it to its presenter.
        item.setOnClickListener { activity.lessonClicked(position) }
    }

    inner class CustomHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setLessons(lessons: List<LessonsResponse.Data>) {
        this.lessons = lessons
        /**
         * Rebinds all rows, so a single toggled flag still redraws the whole list.
         */
        notifyDataSetChanged()
    }

}
