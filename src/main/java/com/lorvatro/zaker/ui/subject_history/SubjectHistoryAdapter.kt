/*
 * Binds each subject-history entry to a row showing its number and its creation date in Arabic,
 * and makes the row's report button open ExamReportActivity for that entry. onCreateViewHolder
 * inflates a row, and onBindViewHolder finds the entry by its position in the list passed to the
 * constructor. The click listener sends ExamReportActivity the operation type "report", the
 * entry's exam id and the entry's subject name.
 */
package com.lorvatro.zaker.ui.subject_history

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.exam_report.ExamReportActivity
import kotlinx.android.synthetic.main.subject_history_list_item.view.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * context must be an Activity, because it both inflates rows and starts ExamReportActivity.
 */
class SubjectHistoryAdapter(val context: Activity, val data: List<SubjectHistoryResponse.Data>,val trainingOrExam:String?) : RecyclerView.Adapter<SubjectHistoryAdapter.CustomHolder>() {


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CustomHolder, position: Int) {

        with(holder.itemView) {
            val data = data[position]
            // created_at is parsed with a US-locale pattern and written back out as weekday, day,
            // month and year with Arabic names. A string that does not match the pattern makes
            // parse throw ParseException during binding.
            val inSDF =  SimpleDateFormat("yyyy-MM-dd hh:mm:ss",Locale.US)
            var reformattedDate:String
            val date = inSDF.parse(data.created_at)
            val outSDF =  SimpleDateFormat("EEE dd MMM yyyy",Locale("ar"))
            reformattedDate = outSDF.format(date)
            nameTV.text = data.num
            dateTV.text = reformattedDate

            // The listener captures the position at bind time and looks the entry up again by that
            // index when clicked.
            reportBtn.setOnClickListener {

                val intent = Intent(this@SubjectHistoryAdapter.context, ExamReportActivity::class.java)
                intent.putExtra("operation_type","report")
                // The boxed Long goes as a Serializable extra; a null id is passed as null.
                intent.putExtra("item",this@SubjectHistoryAdapter.data[position].exams_id)
                // If subjects_name is null, the !! throws NullPointerException on click, before
                // startActivity is reached.
                intent.putExtra("subjectItem",this@SubjectHistoryAdapter.data[position].subjects_name!!)

                this@SubjectHistoryAdapter.context.startActivity(intent)
            }

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomHolder {
        val rowView = LayoutInflater.from(context)
            .inflate(
                R.layout.subject_history_list_item,
                viewGroup, false
            )

        return CustomHolder(rowView)

    }


    /**
     * The holder keeps no view fields; the synthetic imports find nameTV, dateTV and reportBtn on
     * itemView.
     */
    inner class CustomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }
}
