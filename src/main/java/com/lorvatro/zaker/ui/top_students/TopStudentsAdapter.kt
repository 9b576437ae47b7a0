/*
 * Binds the students ranked after the top three into list rows, each showing rank, name, score and
 * photo. Each row opens ProfileDetailsActivity for its student.
 */
package com.lorvatro.zaker.ui.top_students

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorvatro.zaker.R
import kotlinx.android.synthetic.main.top_students_list_item.view.*

class TopStudentsAdapter(val context: Activity, val data: List<TopStudentsResponse.Data>) : RecyclerView.Adapter<TopStudentsAdapter.CustomHolder>() {

    override fun getItemCount(): Int = data.size

    // Inflates without attaching, because the RecyclerView adds the row itself.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.top_students_list_item, viewGroup, false)
        return CustomHolder(view)
    }

    // The rank text is built by plain string concatenation rather than from a resource, so the
    // lint warning is suppressed.
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CustomHolder, position: Int) {
        val view = holder.itemView
        val row = data[position]
        // The list starts at rank 4, after the three fixed places.
        view.sequenceTV.text = "${position + 4}. "
        view.nameTV.text = row.getName()
        view.scoreTV.text = row.getScore()
        // A non-empty photo URL is loaded cropped to a circle; otherwise the default picture shows.
        if (!(row.getPhoto().isNullOrEmpty())) {
            val photo = row.getPhoto()
            Glide.with(context).load(photo).apply(RequestOptions.circleCropTransform()).into(view.studentImg)
        } else {
            // Without a photo, the bundled profile drawable is loaded with no circle crop. This
            // also replaces any image left from a recycled row.
            Glide.with(context).load(R.drawable.profile).into(view.studentImg)
        }
        view.setOnClickListener {
            val intent = Intent(context, ProfileDetailsActivity::class.java)
            // The listener reads data at the position captured when the row was bound.
            intent.putExtra("userId", data[position].getUsers_id())
            context.startActivity(intent)
        }
    }


    // The holder keeps no fields of its own; rows reach their views through synthetic properties
    // on itemView.
    inner class CustomHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
