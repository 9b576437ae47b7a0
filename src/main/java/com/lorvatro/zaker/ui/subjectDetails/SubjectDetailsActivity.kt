/*
 * Shows one subject received through the intent, filling in its name, a "term - class" description
 * and an optional image. It offers four actions: training, exams, 360 videos and normal videos.
 * Each action first reads the saved "user_logged" value and shows a login dialog when that value
 * is empty. Otherwise it passes the same subject on to lesson selection or to the video list, with
 * an extra that picks the mode. Back simply closes the screen.
 */
package com.lorvatro.zaker.ui.subjectDetails

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lorvatro.zaker.R
import com.lorvatro.zaker.ui.subject_history.selectLessons.SelectLessonsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.ui.video.VideosActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util
import kotlinx.android.synthetic.main.activity_subject_details.*

class SubjectDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_details)

        //  get the passed data from intent
        val item = this.intent
            ?.extras
            ?.getSerializable("subjectItem") as SubjectsResponse.Data

        //  set name
        nameTV.text = item.name
        //  set description
        descriptionTV.text = item.term + " - " + item.class_name

        //  set the target image
        if (!item.img.isNullOrEmpty()){
            Glide
                .with(this)
                .load(item.img)
                .into(img)
        }

        trainingBtn.setOnClickListener {

            //  check user logged in
            if (SharedPreferenceHelper.getSavedValue(this, "user_logged").isEmpty()){
                //  ask the user to login first
                val message = resources.getString(R.string.login_first)
                Util.showLoginDialog(this, message)
            }else{
                //  start select lesson activity
                val intent = Intent(this, SelectLessonsActivity::class.java)
                intent.putExtra("item", item)
                // "training_exam" tells lesson selection which mode to use; this is the only extra
                // that differs from the exams button.
                intent.putExtra("training_exam", "training")
                startActivity(intent)
            }
        }

        examsBtn.setOnClickListener {

            //  check user logged in
            if (SharedPreferenceHelper.getSavedValue(this, "user_logged").isEmpty()){
                //  ask the user to login first
                val message = resources.getString(R.string.login_first)
                Util.showLoginDialog(this, message)
            }else{
                //  start select lesson activity
                val intent = Intent(this, SelectLessonsActivity::class.java)
                intent.putExtra("item", item)
                intent.putExtra("training_exam", "exam")
                startActivity(intent)
            }
        }

        vrVideosBtn.setOnClickListener {

            //  check user logged in
            if (SharedPreferenceHelper.getSavedValue(this, "user_logged").isEmpty()){
                //  ask the user to login first
                val message = resources.getString(R.string.login_first)
                Util.showLoginDialog(this, message)
            }else{

                //  start videos activity
                val intent = Intent(this, VideosActivity::class.java)
                // Here "subjectItem" is a boolean flag, unlike the serialized subject this screen
                // reads under the same key. The subject itself travels under "item".
                intent.putExtra("subjectItem", true)
                intent.putExtra("item", item)
                // "video_type" picks the video set: "360" here and "normal" on the plain videos
                // button.
                intent.putExtra("video_type", "360")
                startActivity(intent)
            }
        }

        videosBtn.setOnClickListener {

            //  check user logged in
            if (SharedPreferenceHelper.getSavedValue(this, "user_logged").isEmpty()){
                //  ask the user to login first
                val message = resources.getString(R.string.login_first)
                Util.showLoginDialog(this, message)
            }else{

                //  start videos activity
                val intent = Intent(this, VideosActivity::class.java)
                intent.putExtra("subjectItem", true)
                intent.putExtra("item", item)
                intent.putExtra("video_type", "normal")
                startActivity(intent)
            }
        }

        backBtn.setOnClickListener {
            // Closes this screen and returns to whatever activity opened it.
            finish()
        }
    }
}
