/*
 * Binds each subject to a grid card showing its name, term, question count and picture, and opens
 * SelectLessonsActivity when a card is tapped. The list it gets is used as given; filtering in
 * SubjectsActivity builds a new adapter instead of changing this one. The cards keep no view
 * references, so each bind looks its views up again and loads the picture with Glide.
 */
package com.lorvatro.zaker.ui.subjects

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.subject_history.selectLessons.SelectLessonsActivity

/**
 * trainingOrExam is only passed on to the next screen; it does not change how cards are bound.
 */
class SubjectsAdapter(val context: Activity, val data: List<SubjectsResponse.Data>, private val trainingOrExam:String?) :
    RecyclerView.Adapter<SubjectsAdapter.CustomHolder>() {
    override fun getItemCount(): Int {
        return data.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.subjects_list_item, parent, false)
        return CustomHolder(v);
    }

    /**
     * Holds no fields; onBindViewHolder finds the card's views again on every bind.
     */
    inner class CustomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onBindViewHolder(holderParent: CustomHolder, position: Int) {
        val holder = holderParent.itemView;
        val item = data[position]

        holder.findViewById<TextView>(R.id.nameTV).text = item.name;
        holder.findViewById<TextView>(R.id.termTV).text = item.term;

        // For a subject with questions_count 12, this shows "12", a space and the localized
        // question string.
        holder.findViewById<Button>(R.id.questionsCountTV).text =
            item.questions_count.toString() + " " + context.resources.getString(R.string.question);

        val imgURL = item.img
        // A null or empty URL shows the layout's default picture again.
        if (!imgURL.isNullOrEmpty()) {
            // Glide is tied to the Activity, so loads stop with its lifecycle.
            Glide.with(context).load(item.img)
                .into(holder.findViewById<ImageView>(R.id.img))
        } else {
            Glide.with(context).load(R.drawable.quiz).into(holder.findViewById<ImageView>(R.id.img))
        }

        holder.setOnClickListener {
            // The listener uses the position from this bind, so a card's tap opens the subject it
            // showed when bound.
            val intent = Intent(context, SelectLessonsActivity::class.java)
            // Each item is sent to SelectLessonsActivity as a Serializable extra, along with the
            // same training_exam value this screen received.
            intent.putExtra("item", data[position])
            intent.putExtra("training_exam",trainingOrExam)
            context.startActivity(intent)
        }
    }
}
