package com.lorvatro.zaker.ui.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorvatro.zaker.R

/**
 * Lists videos; a tapped row opens its url_video with ACTION_VIEW from the activity.
 */
class VideosAdapter(val context: Activity, val data: List<VideosResponse.Data>) :
    RecyclerView.Adapter<VideosAdapter.CustomHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, p1: Int): CustomHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.videos_list_item, viewGroup, false)
        return CustomHolder(view)
    }

    override fun onBindViewHolder(holder: CustomHolder, position: Int) {
        val video = data[position]

        holder.itemView.findViewById<TextView>(R.id.titleTV).text = video.title
        // The lesson is shown when there is one, otherwise the description.
        holder.itemView.findViewById<TextView>(R.id.descriptionTV).text =
            if (!video.lesson.isNullOrEmpty()) video.lesson else video.description
        // When img is null or empty, the row shows the layout's default picture again.
        if (!video.img.isNullOrEmpty()) {
            Glide.with(context).load(video.img).into(holder.itemView.findViewById<ImageView>(R.id.img))
        } else {
            Glide.with(context).load(R.drawable.ic_play_video).into(holder.itemView.findViewById<ImageView>(R.id.img))
        }

        holder.itemView.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data[position].url_video)))
        }
    }

    override fun getItemCount() = data.count()

    inner class CustomHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
