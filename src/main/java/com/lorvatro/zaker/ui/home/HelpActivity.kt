/*
 * Shows a help screen whose buttons open the about page, the terms page and the common-questions
 * screen, with a back button that finishes the activity. The about and terms pages both go through
 * AboutActivity and are told apart by an "operation_type" extra. It also hosts a navigation
 * drawer: setupNavigationDrawer builds an ActionBarDrawerToggle and a NavigationDrawerAdapter over
 * the drawerLayout and navList views, and runs again on every resume, so both are rebuilt each
 * time. The adapter shares this activity's HomePresenter, and the activity serves that presenter
 * as a HomeView. Progress calls toggle the progressBar, a photo edit success invalidates the
 * drawer list, and activity results that carry data are passed on to the adapter.
 */
package com.lorvatro.zaker.ui.home

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.about.AboutActivity
import com.lorvatro.zaker.ui.common_questions.CommonQuestionsActivity
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.StagesResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse

class HelpActivity : BaseActivity<HomePresenter>(), HomeView {


    /**
     * Created in setupNavigationDrawer; onPostCreate and onConfigurationChanged dereference it
     * with !!, so they rely on onCreate having run that setup first.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Null until the first setupNavigationDrawer call; the null checks in editPhotoSuccess and
     * onActivityResult cover that window.
     */
    private var adapter:NavigationDrawerAdapter? = null
    override fun instantiatePresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // Must come after setContentView, since the setup looks up drawerLayout, toolbar and
        // navList in the inflated layout.
        setupNavigationDrawer()

        val titleTV = findViewById<TextView>(R.id.titleTV)
        titleTV.text = resources.getString(R.string.help)

        val about = findViewById<Button>(R.id.aboutAppBtn)
        about.setOnClickListener (object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@HelpActivity,AboutActivity::class.java)
                // Both this button and the terms button open AboutActivity; only this extra's
                // value tells them apart.
                intent.putExtra("operation_type","about")
                startActivity(intent)
            }
        })

        val term = findViewById<Button>(R.id.termstBtn)
        term.setOnClickListener (object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@HelpActivity,AboutActivity::class.java)
                intent.putExtra("operation_type","terms")
                startActivity(intent)
            }
        })

        val common = findViewById<Button>(R.id.commonQuestBtn)
        common.setOnClickListener (object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(this@HelpActivity,CommonQuestionsActivity::class.java)
                startActivity(intent)
            }
        })

        val backBtn = findViewById<ImageButton>(R.id.backBtn)
        backBtn.setOnClickListener (object: View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the toggle and a fresh adapter on each resume, so the drawer list is recreated
        // when returning from activities opened here.
        setupNavigationDrawer()
    }
    private fun setupNavigationDrawer() {
        mDrawerToggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawerLayout) as DrawerLayout, findViewById(R.id.toolbar) as Toolbar,
            R.string.app_name, R.string.app_name
        )

        mDrawerToggle!!.isDrawerIndicatorEnabled = true

        adapter = NavigationDrawerAdapter(this, findViewById(R.id.drawerLayout) as DrawerLayout, presenter)
        val lv = findViewById(R.id.navList) as ListView
        lv.adapter = adapter
    }
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the toggle's indicator with the drawer's open or closed state once the state
        // restored in onCreate is in place.
        mDrawerToggle!!.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        Log.e("onBackPressed", "onBackPressed")
        // Back first closes a drawer that is open at the start edge; only when the drawer is
        // closed or absent does the default back handling run.
        if (findViewById<View>(R.id.drawerLayout) != null && (findViewById(R.id.drawerLayout) as DrawerLayout).isDrawerOpen(
                Gravity.START
            )
        ) {
            if (findViewById<View>(R.id.drawerLayout) != null) {
                (findViewById(R.id.drawerLayout) as DrawerLayout).closeDrawer(Gravity.START)
            }
            Log.e("onBackPressed", "onBackPressed2")
        } else {
            super.onBackPressed()
        }
    }

    override fun editPhotoSuccess() {
        // Invalidating makes the ListView rebuild its rows from the adapter.
        if(adapter !=null) adapter!!.notifyDataSetInvalidated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with null data are not forwarded to the adapter.
        if(data !=null && adapter!=null) adapter!!.onActivityResult(requestCode,resultCode,data)
    }

    override fun showProgressbar() {
        (findViewById(R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        (findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
    }

    override fun refreshStages(data: MutableList<StagesResponse.Data>?) {
        TODO("not implemented")
    }

    override fun refreshClasses(data: MutableList<ClassesResponse.Data>?) {
        TODO("not implemented")
    }

    override fun refreshSubjects(response: MutableList<SubjectsResponse.Data>) {
        TODO("not implemented")
    }
}
