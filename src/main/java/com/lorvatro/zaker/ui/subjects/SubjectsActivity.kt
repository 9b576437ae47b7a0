/*
 * Shows the subjects list as a two-column grid, lets the user filter it by term and hosts the
 * navigation drawer. onCreate builds the drawer, reads the training_exam extra and asks the
 * presenter for the toolbar title and the subject list. The presenter answers through the
 * SubjectsView callbacks; updateUI stores the list that the filter dialog later narrows into a new
 * SubjectsAdapter. The drawer adapter is rebuilt on each resume, and photo edits and activity
 * results are passed on to it.
 */
package com.lorvatro.zaker.ui.subjects

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.home.NavigationDrawerAdapter
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration

class SubjectsActivity : BaseActivity<SubjectsPresenter>(), SubjectsView {
    override fun instantiatePresenter(): SubjectsPresenter {
        return SubjectsPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after the platform teardown so it can let go of this view.
        presenter.onViewDestroyed()
    }

    /**
     * Set only by updateUI; it stays null until the first result, which keeps the filter button
     * inactive.
     */
    private var subjectsList: List<SubjectsResponse.Data>? = null
    /**
     * Drawer adapter, replaced on every setupNavigationDrawer call, so editPhotoSuccess and
     * onActivityResult always reach the newest one.
     */
    private var adapter: NavigationDrawerAdapter? = null

    /**
     * Null when the launching intent has no training_exam extra; it is passed as is to the
     * presenter and to each SubjectsAdapter.
     */
    private var trainingOrExam: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subjects)

        // This must run before onPostCreate and onConfigurationChanged, which read the lateinit
        // mDrawerToggle and would throw if it were unset.
        setupNavigationDrawer()
        val extras = intent?.extras
        trainingOrExam = extras?.getString("training_exam")
        presenter.initializeToolBar(trainingOrExam)
        presenter.getSubjectsService()

        findViewById<ImageButton>(R.id.backBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        findViewById<ImageButton>(R.id.filterBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This covers both a list that has not loaded yet and one that came back empty.
                if (!subjectsList.isNullOrEmpty()) {
                    handleFilterOptions()
                }

            }
        })

    }

    override fun onResume() {
        super.onResume()
        // A new toggle and drawer adapter are built on every resume, so the drawer list is rebuilt
        // each time the screen comes back.
        setupNavigationDrawer()
    }

    private fun handleFilterOptions() {
        val dialog = Dialog(this@SubjectsActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.class_filter_dialog_layout)
        val window: Window? = dialog.window
        // With a dim of 0 and a transparent background, only the layout's own drawing shows over
        // the grid.
        window?.setDimAmount(0F) //0 for no dim to 1 for full dim
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.findViewById<ImageButton>(R.id.closeBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(p0: DialogInterface?) {
            }
        })
        dialog.findViewById<Button>(R.id.allBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Each of the three buttons applies its filter before dismissing, so the grid is
                // already swapped when the dialog closes.
                filterSubjects(0)
                dialog.dismiss()
            }
        })
        dialog.findViewById<Button>(R.id.firstTermBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    filterSubjects(1)
                    dialog.dismiss()
                }
            })
        dialog.findViewById<Button>(R.id.secondTermBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    filterSubjects(2)
                    dialog.dismiss()
                }
            })

        dialog.show()
        // Sized after show() to the full screen width and the height of its content.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Holds the last filter result; it is kept between filter picks and does not feed back into
     * subjectsList.
     */
    private var filteredList: List<SubjectsResponse.Data>? = null
    /**
     * term selects the term filter: 0 keeps every subject, 1 and 2 keep only subjects whose term
     * contains the first- or second-term text. Any other value leaves filteredList unchanged, and
     * it is still null before the first pick. This is only reached from the dialog, which opens
     * only when subjectsList is non-empty, so the !! on it holds.
     */
    private fun filterSubjects(term: Int) {
        when (term) {
            0 -> {
                filteredList = subjectsList!!;
            }
            1 -> {
                // A subject with a null term is left out. The match is a substring test, not
                // equality.
                filteredList = subjectsList!!.filter { it.term?.contains("الاول") == true };

            }
            2 -> {
                // For example, with three subjects whose terms hold the first-term text, the
                // second-term text and null, term 2 keeps only the second one.
                filteredList = subjectsList!!.filter { it.term?.contains("الثاني") == true };

            }
        }
        Log.e("filteredList", filteredList.toString())

        // A new adapter replaces the old one; the grid layout manager and item decoration added in
        // updateUI stay on the RecyclerView.
        val adapter =
            SubjectsAdapter(this@SubjectsActivity, filteredList!!, trainingOrExam)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun showProgressbar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun setToolBarTitle(title: String) {
        findViewById<TextView>(R.id.titleTV).text = title;

    }

    override fun updateUI(response: List<SubjectsResponse.Data>) {
        // The full list is kept so that later filtering always starts from the whole response
        // rather than an earlier filtered result.
        subjectsList = response;
        // Two columns per row.
        val lm = GridLayoutManager(this, 2);
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = lm
        val adapter = SubjectsAdapter(this, response, trainingOrExam)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            RecyclerViewItemDecoration(
                14, 2
            )
        )

    }

    private lateinit var mDrawerToggle: ActionBarDrawerToggle
    private fun setupNavigationDrawer() {

        //Setting up the list view of the drawer
        mDrawerToggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawerLayout),
            findViewById<Toolbar>(R.id.toolbar),
            R.string.app_name,
            R.string.app_name
        )
        // Shows the drawer icon on the toolbar instead of an up arrow.
        mDrawerToggle.isDrawerIndicatorEnabled = true


        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        // The presenter is handed to the drawer adapter so drawer actions can go through it.
        adapter = NavigationDrawerAdapter(
            this@SubjectsActivity,
            drawerLayout,
            presenter
        )

        val navList = findViewById<ListView>(R.id.navList)
        navList.adapter = adapter
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig)
    }



    override fun onBackPressed() {
        Log.e("onBackPressed","onBackPressed")
        val drawerLayout: DrawerLayout? = findViewById(R.id.drawerLayout)
        // An open drawer at the start edge takes the back press and closes; only when it is closed
        // or absent does back fall through to the default, which finishes the activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.START)
            }
            Log.e("onBackPressed","onBackPressed2")
            return
        }
        else{
            super.onBackPressed()

        }

    }

    override fun editPhotoSuccess() {
        // The drawer list is redrawn so it picks up the edited photo.
        adapter?.notifyDataSetInvalidated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results that carry no data intent are not passed to the drawer adapter.
        if (intent != null) {
            adapter?.onActivityResult(requestCode, resultCode, intent)
        }
    }

}
