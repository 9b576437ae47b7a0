/*
 * Shows the user's evaluation report: an overall percentage, one row per subject and a navigation
 * drawer. onCreate inflates the layout, builds the drawer, then asks the presenter to set the
 * title and fetch the totals. The presenter calls back into showProgressbar, hideProgressbar,
 * showHideNoActivities and updateUI as the request runs and finishes. The drawer toggle and drawer
 * adapter are rebuilt in onCreate, onResume and after a successful fetch. Activity results go to
 * the current drawer adapter, and editPhotoSuccess refreshes it.
 */
package com.lorvatro.zaker.ui.evaluation

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.home.NavigationDrawerAdapter
import com.lorvatro.zaker.ui.subject_history.SubjectHistoryResponse
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.activity_evaluation.*

class EvaluationsActivity : BaseActivity<EvaluationsPresenter>(), EvaluationsView {


    override fun instantiatePresenter(): EvaluationsPresenter {
        return EvaluationsPresenter(this)
    }

    // Disposes the presenter's pending requests so no callback reaches this activity after it is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation)
        setupNavigationDrawer()
        // onViewCreated sets the toolbar title. The fetch then shows the progress bar until a
        // response or an error arrives.
        presenter.onViewCreated()
        presenter.getTotalEvaluationsService()
        backBtn.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Replaces the toggle and drawer adapter on every resume, including the first one right
        // after onCreate.
        setupNavigationDrawer()
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun showHideNoActivities(visibility: Int) {
        noEvaluationsTV.visibility = visibility
    }

    override fun setToolBarTitle() {
        titleTV.text = resources.getString(R.string.reports)
    }

    // The score gets a percent suffix, so a score of 75 shows "75 %". Data must be non-null, which
    // the presenter ensures by calling this only for a non-empty list. Each call adds one more
    // item decoration to the same list.
    override fun updateUI(response: SubjectHistoryResponse) {
        percentageTV.text = "${response.score} %"
        val gridLayoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = gridLayoutManager
        val adapter = EvaluationsAdapter(this, response.data!!, true)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(RecyclerViewItemDecoration(4, 0))
    }


    // Assigned in setupNavigationDrawer, which runs in onCreate before onPostCreate and
    // onConfigurationChanged dereference it.
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    override fun setupNavigationDrawer() {
        mDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name)
        mDrawerToggle!!.isDrawerIndicatorEnabled = true
        adapter = NavigationDrawerAdapter(this, drawerLayout, presenter)

        navList.adapter = adapter
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Matches the drawer indicator to the drawer's open or closed state once the activity's
        // state has been restored.
        mDrawerToggle!!.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        Log.e("onBackPressed", "onBackPressed")
        // Back first closes an open start drawer. The activity handles back normally only when the
        // drawer is closed.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            if (drawerLayout != null) {
                drawerLayout!!.closeDrawer(GravityCompat.START)
            }
            Log.e("onBackPressed", "onBackPressed2")
        } else {
            super.onBackPressed()
        }

    }

    // A new instance replaces this one each time setupNavigationDrawer runs. editPhotoSuccess and
    // onActivityResult act on whichever instance is current.
    private var adapter: NavigationDrawerAdapter? = null
    override fun editPhotoSuccess() {
        adapter?.notifyDataSetInvalidated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no Intent are not passed to the drawer adapter.
        if (data != null)
            adapter?.onActivityResult(requestCode, resultCode, data)
    }


}
