/*
 * Shows a drawer-based home screen whose main list holds the subjects of one class, loaded through
 * the presenter. On start it asks for stages, and then either loads subjects for the class saved
 * with the user data or opens a filter dialog. In that dialog, picking a stage requests its
 * classes, and pressing filter requests the chosen class's subjects. The presenter answers through
 * refreshStages, refreshClasses and refreshSubjects, which fill the dialog spinners and the grid.
 * Those callbacks reach the dialog with non-null assertions, so initializeFilterDialog has to run
 * before any request is made.
 */
package com.lorvatro.zaker.ui.home

import android.annotation.SuppressLint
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.recyclerview.widget.GridLayoutManager
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.about.AboutActivity
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.StagesResponse.Data
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.ui.top_students.TopStudentsActivity
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.home_filter_layout.classSpinner
import kotlinx.android.synthetic.main.home_filter_layout.stageSpinner

class HomeActivity : BaseActivity<HomePresenter>(),HomeView {
    /**
     * Drawer list adapter, replaced on every setupNavigationDrawer call; it is also notified after
     * a photo edit and receives activity results.
     */
    private var adapter: NavigationDrawerAdapter?=null
    private var mDrawerToggle: ActionBarDrawerToggle?=null
    var selectedStage: Data? = null
    /**
     * Set only when the dialog's filter button is pressed; it holds whatever the class spinner had
     * selected, possibly null.
     */
    var selectedClass: ClassesResponse.Data? = null
    /**
     * Filter dialog built once in initializeFilterDialog; click handlers and presenter callbacks
     * use it with !!, so they throw if they run before it is built.
     */
    var dialog: Dialog? = null
    private var stagesAdapter: ArrayAdapter<Data>? = null
    private var classesAdapter: ArrayAdapter<ClassesResponse.Data>? = null
    private var stages: MutableList<Data>? = null
    private var classes: MutableList<ClassesResponse.Data>? = null
    /**
     * Latest subjects from refreshSubjects, or null before the first load; the dialog's close and
     * dismiss handlers read it to decide whether filterBtn2 is shown.
     */
    private var subjectsList: MutableList<SubjectsResponse.Data>? = null

    override fun instantiatePresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().onViewDestroyed()
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Hidden at start; it appears only after the dialog closes or a subject load leaves the
        // list empty, so the user can reopen the filter.
        filterBtn2.visibility=View.GONE
        setupNavigationDrawer()
        topStudentsLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@HomeActivity, TopStudentsActivity::class.java)
                startActivity(intent)
            }

        })
        aboutUsBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@HomeActivity, AboutActivity::class.java)
                intent.putExtra("operation_type", "about")
                startActivity(intent)
            }

        })
        filterBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog!!.show()
            }
        })
        filterBtn2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog!!.show()
            }
        })
        // Must come before the requests below, and before the else branch shows the dialog, since
        // dialog is null until this call.
        initializeFilterDialog()
        // With saved user data, subjects load straight from the stored classes_id; without it the
        // user must pick a class in the dialog. Stages are requested in both branches with the
        // same argument.
        if (SharedPreferenceHelper.getUserData(this)!=null){
            getPresenter().handleStagesService(7)
            getPresenter().getSubjectsService(SharedPreferenceHelper.getUserData(this)?.classes_id!!)
        }else{
            getPresenter().handleStagesService(7)
            dialog!!.show()
        }

        // A span count of 1 makes the grid a single column.
        val recyclerViewLayoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = recyclerViewLayoutManager
        recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                14,
                2
            )
        )
    }
    /**
     * onResume also runs right after onCreate, so on a fresh start the stage and subject requests
     * are sent twice and the drawer is built twice.
     */
    override fun onResume() {
        super.onResume()
        if (SharedPreferenceHelper.getUserData(this)!=null){
            getPresenter().handleStagesService(7)
            getPresenter().getSubjectsService(SharedPreferenceHelper.getUserData(this)?.classes_id!!)
        }else{
            getPresenter().handleStagesService(7)
        }
        setupNavigationDrawer()
    }


    /**
     * Each call creates a new toggle and adapter; onPostCreate and onConfigurationChanged use the
     * toggle with !!, which relies on onCreate having called this first.
     */
    private fun setupNavigationDrawer() {
        mDrawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout, toolbar, R.string.app_name, R.string.app_name
        )
        mDrawerToggle!!.setDrawerIndicatorEnabled(true)
        adapter = NavigationDrawerAdapter(this, drawerLayout,getPresenter())
        navList.adapter = adapter
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mDrawerToggle!!.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }


    @SuppressLint("LongLogTag")
    override fun onBackPressed() {
        Log.e("onBackPressed", "onBackPressed")
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout?.closeDrawer(Gravity.START)
            Log.e("onBackPressed", "onBackPressed2")
        } else {
            super.onBackPressed()
        }
    }

    override fun editPhotoSuccess() {
        // Makes the drawer list redraw so it picks up the edited photo.
        adapter?.notifyDataSetInvalidated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are not passed on to the drawer adapter.
        if (data!=null){
            adapter?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showProgressbar() {
        progressBar.visibility= View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility= View.GONE
    }

    fun initializeFilterDialog() {
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.home_filter_layout)
        dialog!!.window?.setDimAmount(0.0F)
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The close button sets filterBtn2 the same way as the dismiss listener, so the result
        // does not depend on which of the two runs.
        dialog!!.findViewById<ImageButton>(R.id.closeBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog!!.dismiss()
                if (subjectsList!=null && subjectsList!!.size>0)
                    filterBtn2.visibility=View.GONE
                else
                    filterBtn2.visibility=View.VISIBLE
                hideProgressbar()
            }
        })
        // Because the dialog is cancelable, this also runs on back press or an outside tap, and
        // after the filter button's dismiss.
        dialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                if (subjectsList!=null && subjectsList!!.size>0)
                    filterBtn2.visibility=View.GONE
                else
                    filterBtn2.visibility=View.VISIBLE
                hideProgressbar()
            }
        })
        // Reload the classes of the newly selected stage
        dialog!!.stageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Empties the class spinner before the new request, so classes of the previous
                // stage are not offered while the new ones load.
                classesAdapter?.clear()
                dialog!!.classSpinner.adapter = classesAdapter

                // The selected item is null when the stage spinner is empty, and then no class
                // request is made.
                if (dialog!!.stageSpinner.selectedItem != null){
                    getPresenter().handleClassesService((dialog!!.stageSpinner.selectedItem as Data).id!!)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        dialog!!.findViewById<Button>(R.id.filterBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                filterBtn2.visibility=View.GONE
                // The cast is nullable because an empty class spinner has no selection. In that
                // case the dialog stays open, though filterBtn2 has already been hidden.
                selectedClass=dialog!!.classSpinner.selectedItem as ClassesResponse.Data?
                if (selectedClass!=null){
                    getPresenter().getSubjectsService(selectedClass!!.id!!)
                    dialog!!.dismiss()
                }
            }
        })
        // Applied after setContentView, so the dialog spans the screen width and is as tall as its
        // content.
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each call builds a fresh adapter over the received list. Attaching it lets the spinner
     * select its first stage, and the stage listener then requests that stage's classes. A null
     * list throws at data!!.
     */
    override fun refreshStages(data: MutableList<Data>?) {
        stages = data
        stagesAdapter =
            ArrayAdapter<Data>(this, android.R.layout.simple_list_item_1, data!!)
        dialog!!.stageSpinner.adapter = stagesAdapter!!
        Log.e("stages: ", stagesAdapter!!.count.toString())
    }

    /**
     * Replaces the class adapter; the stage listener clears this same adapter the next time a
     * stage is picked.
     */
    override fun refreshClasses(data: MutableList<ClassesResponse.Data>?) {
        classes = data
        classesAdapter =
            ArrayAdapter<ClassesResponse.Data>(this, android.R.layout.simple_list_item_1, data!!)
        dialog!!.classSpinner.adapter = classesAdapter!!
        Log.e("classes: ", classesAdapter!!.count.toString())
    }

    /**
     * A new adapter is created on each call. For example, an empty response shows filterBtn2,
     * while three subjects hide it and fill the grid.
     */
    override fun refreshSubjects(response: MutableList<SubjectsResponse.Data>) {
        subjectsList=response
        if (response.size>0)
            filterBtn2.visibility=View.GONE
        else
            filterBtn2.visibility=View.VISIBLE
        val adapter=HomeSubjectsAdapter(this,response)
        recyclerView.adapter=adapter
    }
}
