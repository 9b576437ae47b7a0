/*
 * Shows one user's profile and evaluation list. onCreate reads a user id from the launching intent
 * and asks ProfileDetailsPresenter for both the profile and the total evaluations. The presenter
 * calls back into showProfileData, updateUI and the progress bar methods as each request answers.
 * The two requests run independently, so the profile fields and the list may fill in either order.
 */
package com.lorvatro.zaker.ui.top_students

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.evaluation.EvaluationsAdapter
import com.lorvatro.zaker.ui.signup.SignUpResponse
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.activity_profile_details.*

class ProfileDetailsActivity : BaseActivity<ProfileDetailsPresenter>(), ProfileDetailsView {


    override fun instantiatePresenter(): ProfileDetailsPresenter {
        return ProfileDetailsPresenter(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_details)


        // The id comes from the "userId" extra. The `!!` below throws if the intent carried no
        // extras at all, while a missing key inside existing extras yields 0.
        var userId = intent?.extras?.getLong("userId")

        presenter.getProfileData(userId!!)
         presenter.getTotalEvaluationsService(userId)


        backBtn.setOnClickListener(View.OnClickListener {
            finish()
        })
    }



    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {

        progressBar.visibility = View.GONE
    }


    override fun updateUI(response: SubjectHistoryResponse) {




        // A span count of 1 lays the evaluations out as a single column.
        val gridLayoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = gridLayoutManager
        val adapter = EvaluationsAdapter(this,
            response?.data!!, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                4,
                0
            )
        )

    }

    override fun showProfileData(data: SignUpResponse.Data) {


        // With no photo URL, the image view keeps whatever the layout gives it.
        if(!data.photo.isNullOrEmpty()){
            Glide.with(this).load(data.photo).
            apply(RequestOptions.circleCropTransform()).
            into(img)
            img.scaleType = ImageView.ScaleType.FIT_XY

        }


        nameTV.text = data.name
        titleTV.text = data.name

        scoreBtn.text = data.right_answers.toString()

        if(!data.school.isNullOrEmpty()){
            schoolTV.text = data.school
        }
        else{
            // An empty or null school hides both its label and its value, so no blank row is
            // shown.
            tv2.visibility = View.GONE
            schoolTV.visibility = View.GONE


        }

        classTV.text = data.class_name



        // Gender 0 shows male and any other value shows female; a null gender throws here.
        if(data.gender!! == 0){
            genderTV.text = resources.getString(R.string.male)

        }
        else{
            genderTV.text = resources.getString(R.string.female)
        }



            Log.e("showProfileData", data.toString())

    }
}
