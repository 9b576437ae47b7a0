/*
 * Shows a list of subjects as rows of the subject_list_item layout, each with a name, a term and
 * class line and a picture, and opens SubjectDetailsActivity for the tapped subject. The given
 * Activity serves as the inflater context, the Glide owner and the starting point of the new
 * screen.
 */
package com.lorvatro.zaker.ui.home

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.subjectDetails.SubjectDetailsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse

class HomeSubjectsAdapter(val context: Activity, val data: List<SubjectsResponse.Data>) :
    RecyclerView.Adapter<HomeSubjectsAdapter.CustomHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, p1: Int): CustomHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.subject_list_item, viewGroup, false)
        return CustomHolder(view)
    }

    override fun onBindViewHolder(holder: CustomHolder, position: Int) {
        val subject = data[position]

        holder.itemView.findViewById<TextView>(R.id.nameTV).text = subject.name
        // For example, term "First" and class_name "Grade 5" give "First - Grade 5".
        holder.itemView.findViewById<TextView>(R.id.descriptionTV).text = subject.term + " - " + subject.class_name
        // When img is null or empty, the row shows the layout's default picture again.
        if (!subject.img.isNullOrEmpty()) {
            Glide.with(context).load(subject.img).into(holder.itemView.findViewById<ImageView>(R.id.img))
        } else {
            // Loading the quiz drawable explicitly replaces any picture a recycled row kept from
            // an earlier item.
            Glide.with(context).load(R.drawable.quiz).into(holder.itemView.findViewById<ImageView>(R.id.img))
        }

        // Each bind replaces the row's listener, so a reused row opens the item it was last bound
        // to.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, SubjectDetailsActivity::class.java)
            // The item goes under the key "subjectItem".
            intent.putExtra("subjectItem", data[position])
            context.startActivity(intent)
        }
    }

    override fun getItemCount() = data.count()

    /**
     * Holds no view references, so onBindViewHolder looks up every view by id on each bind.
     */
    inner class CustomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
