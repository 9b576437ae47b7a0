/*
 * Shows the weekly ranking of top students: the presenter fetches the ranking and hands it back
 * through updateUI, which fills three fixed places from the first three entries and passes the
 * rest to TopStudentsAdapter in the RecyclerView. Tapping a fixed place or a list row opens
 * ProfileDetailsActivity with that student's userId. The navigation drawer toggle and the drawer
 * adapter are built in setupNavigationDrawer. The toggle is then used without null checks by
 * onPostCreate and onConfigurationChanged. The drawer adapter also receives photo-edit callbacks
 * and activity results.
 */
package com.lorvatro.zaker.ui.top_students

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.home.NavigationDrawerAdapter
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.activity_top_students.*

class TopStudentsActivity : BaseActivity<TopStudentsPresenter>(), TopStudentsView {

    private var adapter: NavigationDrawerAdapter? = null
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    // Last list handed to updateUI. It stays null until the presenter answers, and the three
    // fixed-place click listeners read indices 0 to 2 from it.
    private var topStudents: MutableList<TopStudentsResponse.Data>? = null

    override fun instantiatePresenter(): TopStudentsPresenter {
        return TopStudentsPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_students)
        setupNavigationDrawer()
        // A grid with a span count of 1 lays the rows out as a single column.
        val layoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(RecyclerViewItemDecoration(4, 0))
        // The layout manager and decoration are already attached, so updateUI can set an adapter
        // on the RecyclerView as soon as the results arrive.
        presenter.getTopStudentsService()
        titleTV.text = resources.getString(R.string.week_top_students)
        backBtn.setOnClickListener { finish() }
        // Index 0 here matches the first fixed place filled by updateUI. The second and third
        // listeners below follow the same pattern with indices 1 and 2.
        firstLayout.setOnClickListener {
            val intent = Intent(this, ProfileDetailsActivity::class.java)
            intent.putExtra("userId", topStudents!![0].getUsers_id())
            startActivity(intent)
        }
        secondLayout.setOnClickListener {
            val intent = Intent(this, ProfileDetailsActivity::class.java)
            intent.putExtra("userId", topStudents!![1].getUsers_id())
            startActivity(intent)
        }
        thirdLayout.setOnClickListener {
            val intent = Intent(this, ProfileDetailsActivity::class.java)
            intent.putExtra("userId", topStudents!![2].getUsers_id())
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume builds a new toggle and a new drawer adapter, replacing the ones from
        // onCreate. editPhotoSuccess and onActivityResult then act on the newest adapter.
        setupNavigationDrawer()
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    // A list of 5 entries fills the three fixed places from indices 0 to 2, and the entries at
    // indices 3 and 4 go to the RecyclerView. With 3 or fewer entries, the RecyclerView is left
    // untouched.
    override fun updateUI(response: MutableList<TopStudentsResponse.Data>) {
        this.topStudents = response
        val remainingTopStudents = mutableListOf<TopStudentsResponse.Data>()
        Log.e("top response", response.toString())
        // The first three students fill the fixed places; the rest go to the list.
        for (count in 0 until response.size) {
            when (count) {
                0 -> {
                    Log.e("count1", "$count")
                    firstLayout.visibility = View.VISIBLE
                    // The name and score are asserted non-null, so a missing name or score throws
                    // here.
                    studentName1TV.text = response[count].getName()!!
                    score1TV.text = response[count].getScore()!!
                    Log.e("photo: ", "${response[count].getPhoto()}")
                    // A photo is loaded only when its URL is non-empty. Otherwise the image view
                    // keeps whatever it already shows.
                    if (!(response[count].getPhoto().isNullOrEmpty())) {
                        val photo = response[count].getPhoto()
                        Glide.with(this).load(photo).apply(RequestOptions.circleCropTransform()).into(student1Img)
                    }
                }
                1 -> {
                    Log.e("count2", "$count")
                    secondLayout.visibility = View.VISIBLE
                    studentName2TV.text = response[count].getName()!!
                    score2TV.text = response[count].getScore()!!
                    Log.e("photo: ", "${response[count].getPhoto()}")
                    if (!(response[count].getPhoto().isNullOrEmpty())) {
                        val photo = response[count].getPhoto()
                        Glide.with(this).load(photo).apply(RequestOptions.circleCropTransform()).into(student2Img)
                    }
                }
                2 -> {
                    Log.e("count3", "$count")
                    thirdLayout.visibility = View.VISIBLE
                    studentName3TV.text = response[count].getName()!!
                    score3TV.text = response[count].getScore()!!
                    Log.e("photo: ", "${response[count].getPhoto()}")
                    if (!(response[count].getPhoto().isNullOrEmpty())) {
                        val photo = response[count].getPhoto()
                        Glide.with(this).load(photo).apply(RequestOptions.circleCropTransform()).into(student3Img)
                    }
                }
                else -> remainingTopStudents.add(response[count])
            }
        }
        // Each call creates a new adapter holding only the entries after the third.
        if (remainingTopStudents.size > 0) {
            Log.e("remainingTopStudents", "$remainingTopStudents")
            recyclerView.visibility = View.VISIBLE
            val adapter = TopStudentsAdapter(this, remainingTopStudents)
            recyclerView.adapter = adapter
        }
    }

    private fun setupNavigationDrawer() {
        // The drawer's open and close descriptions both use the app_name string.
        mDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name)
        mDrawerToggle!!.isDrawerIndicatorEnabled = true
        adapter = NavigationDrawerAdapter(this, drawerLayout, presenter)
        navList!!.adapter = adapter
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate, so the toggle exists. syncState aligns the indicator with the
        // drawer's current state.
        mDrawerToggle!!.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        Log.e("onBackPressed", "onBackPressed")
        // Back first closes an open start drawer, and only leaves the screen when the drawer is
        // shut.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.START)) {
            drawerLayout?.closeDrawer(Gravity.START)
            Log.e("onBackPressed", "onBackPressed2")
        } else {
            super.onBackPressed()
        }
    }

    override fun editPhotoSuccess() {
        // After a successful photo edit, the drawer list is redrawn so it can show the new
        // picture.
        adapter?.notifyDataSetInvalidated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no data Intent are not forwarded to the drawer adapter.
        data?.let {
            adapter?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
