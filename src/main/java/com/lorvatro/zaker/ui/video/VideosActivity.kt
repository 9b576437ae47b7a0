/*
 * Lists videos for one subject, which is either passed in by the launching intent or picked
 * through a filter dialog of three chained spinners: stage, then class, then subject. The
 * presenter fetches the data and reports back through the refresh callbacks, which fill the
 * spinner adapters or the video grid. The dialog must exist before any callback arrives, because
 * every callback finds its spinners through it. Picking a stage clears the lower spinners and
 * requests classes, and picking a class clears subjects and requests subjects. The filter button
 * checks all three choices before it requests the videos.
 */
package com.lorvatro.zaker.ui.video

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.signup.ClassesResponse
import com.lorvatro.zaker.ui.signup.StagesResponse
import com.lorvatro.zaker.ui.subjects.SubjectsResponse
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration

import kotlinx.android.synthetic.main.activity_videos.*

class VideosActivity : BaseActivity<VideosPresenter>(), VideosView {
    // Built once in initializeFilterDialog and reused by both filter buttons, so the spinners'
    // state survives between openings.
    var dialog: Dialog? = null
    private var stages: List<StagesResponse.Data>? = null
    private var classes: List<ClassesResponse.Data>? = null
    private var subjects: List<SubjectsResponse.Data>? = null
    private var stagesAdapter: ArrayAdapter<StagesResponse.Data>? = null
    private var classesAdapter: ArrayAdapter<ClassesResponse.Data>? = null
    private var subjectsAdapter: ArrayAdapter<SubjectsResponse.Data>? = null
    var selectedStage: StagesResponse.Data? = null
    var selectedClass: ClassesResponse.Data? = null
    var selectedSubject: SubjectsResponse.Data? = null
    // Read from the "video_type" extra and passed unchanged to every video request.
    private var videoType: String? = null
    // The last list delivered by refreshVideos, which the dismiss handlers check.
    private var videosList: List<VideosResponse.Data>? = null

    override fun instantiatePresenter(): VideosPresenter = VideosPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)
        // Built before the intent branch, because the else branch shows the dialog straight away.
        initializeFilterDialog()
        videoType = intent?.extras?.getString("video_type")
        // With a subject in the extras, videos load at once. Otherwise the user must choose one
        // through the dialog.
        if (intent?.extras?.getBoolean("subjectItem")!!) {
            val selectedSubj = intent?.extras?.getSerializable("item") as SubjectsResponse.Data
            // "360" marks VR videos
            if (videoType == "360") {
                setToolBarTitle(getString(R.string.vr_video) + " - " + selectedSubj.name!!)
            } else {
                setToolBarTitle(getString(R.string.educational_video) + " - " + selectedSubj.name!!)
            }
            // The empty-state text and the list stay hidden until refreshVideos decides what to
            // show.
            filterBtn2.visibility = View.GONE
            noActivitiesTV.visibility = View.GONE
            recyclerView.visibility = View.GONE
            presenter.getVideosService(selectedSubj.id!!, videoType)

        } else {
            if (videoType == "360") {
                setToolBarTitle(getString(R.string.vr_video))
            } else {
                setToolBarTitle(getString(R.string.educational_video))
            }

            dialog!!.show()
        }

        backBtn.setOnClickListener { finish() }
        filterBtn.setOnClickListener { dialog!!.show() }
        filterBtn2.setOnClickListener { dialog!!.show() }

        // Stages are requested in both modes, so the stage spinner is filled even when the dialog
        // is first opened later through filterBtn.
        presenter.handleStagesService(7)
        // A one-column grid, so items are laid out as a vertical list.
        val mLayoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addItemDecoration(RecyclerViewItemDecoration(14, 2))

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun setToolBarTitle(title: String) {
        titleTV.text = title
    }

    override fun showHideNoVideos(visibility: Int) {
        noActivitiesTV.visibility = visibility
    }

    // The adapter is replaced on every call. The grid is shown only for a non-empty list, so after
    // an empty result it stays hidden as the caller left it.
    override fun refreshVideos(response: VideosResponse) {
        videosList = response.data!!
        if ((response.data?.size ?: 0) > 0) {
            filterBtn2.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
        val adapter = VideosAdapter(this@VideosActivity, response.data!!)
        recyclerView.adapter = adapter
    }

    private fun initializeFilterDialog() {
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.videos_filter_layout)
        dialog!!.window?.setDimAmount(0.0f)
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The dismiss listener below also runs for this close, because dismiss() triggers it.
        dialog!!.findViewById<ImageButton>(R.id.closeBtn).setOnClickListener {
            dialog!!.dismiss()
            if (videosList != null && videosList!!.size > 0) {
                filterBtn2.visibility = View.GONE
            }

        }
        // Runs for every dismissal, whether by the close button, back, an outside tap or the
        // filter button. It keeps filterBtn2 hidden whenever videos are already listed.
        dialog!!.setOnDismissListener {
            if (videosList != null && videosList!!.size > 0) {
                filterBtn2.visibility = View.GONE
            }

        }

        dialog!!.findViewById<Spinner>(R.id.stageSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The old classes and subjects are cleared and the adapters set again, so items
                // from the previous stage can't be picked while the new classes load.
                classesAdapter?.clear()
                subjectsAdapter?.clear()
                dialog!!.findViewById<Spinner>(R.id.classSpinner).adapter = classesAdapter
                dialog!!.findViewById<Spinner>(R.id.subjectsSpinner).adapter = subjectsAdapter
                // An empty adapter gives a null selectedItem, and in that case no request is made.
                if (dialog!!.findViewById<Spinner>(R.id.stageSpinner).selectedItem != null) {
                    val stageID = (dialog!!.findViewById<Spinner>(R.id.stageSpinner).selectedItem as StagesResponse.Data).id!!
                    Log.e("stage selected", stageID.toString())
                    presenter.handleClassesService(stageID)
                }

            }
        }

        dialog!!.findViewById<Spinner>(R.id.classSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This is the same clearing as for stages, one level down. A new class removes the
                // old subjects before handleSubjectsService fills them again.
                subjectsAdapter?.clear()
                dialog!!.findViewById<Spinner>(R.id.subjectsSpinner).adapter = subjectsAdapter

                if (dialog!!.findViewById<Spinner>(R.id.classSpinner).selectedItem != null) {
                    val selectedClassId = (dialog!!.findViewById<Spinner>(R.id.classSpinner).selectedItem as ClassesResponse.Data).id!!
                    Log.e("class selected", selectedClassId.toString())

                    presenter.handleSubjectsService(selectedClassId)
                }
            }
        }

        // The checks run in the order stage, class, subject. The first empty spinner shows its
        // toast and stops the click, so getVideosService is reached only when all three are
        // chosen.
        dialog!!.findViewById<Button>(R.id.filterBtn).setOnClickListener {
            if (dialog!!.findViewById<Spinner>(R.id.stageSpinner).selectedItem == null) {
                val msg = "قم باختيار المرحلة الدراسية اولاً"
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()

                return@setOnClickListener
            }
            if (dialog!!.findViewById<Spinner>(R.id.classSpinner).selectedItem == null) {
                val msg = "قم باختيار الصف الدراسي اولاً"
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            if (dialog!!.findViewById<Spinner>(R.id.subjectsSpinner).selectedItem == null) {
                val msg = "قم باختيار المادة اولاً"
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // The old results are hidden before the request, and refreshVideos shows the new ones.
            filterBtn2.visibility = View.GONE
            noActivitiesTV.visibility = View.GONE
            recyclerView.visibility = View.GONE
            selectedSubject = dialog!!.findViewById<Spinner>(R.id.subjectsSpinner).selectedItem as SubjectsResponse.Data?
            presenter.getVideosService(selectedSubject?.id!!, videoType)
            dialog!!.dismiss()

        }

        // Applied after setContentView, so the dialog spans the screen width and takes only the
        // height its content needs.
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // A new adapter replaces the stage list. When the list is not empty, the spinner selects its
    // first item, and onItemSelected then starts the class request, which carries the cascade
    // down.
    override fun refreshStages(data: List<StagesResponse.Data>?) {
        stages = data
        stagesAdapter = ArrayAdapter(this@VideosActivity, android.R.layout.simple_list_item_1, data!!)
        dialog!!.findViewById<Spinner>(R.id.stageSpinner).adapter = stagesAdapter

        Log.e("stages: ", stagesAdapter!!.count.toString())
    }

    // The class adapter is rebuilt from the response. Its first selection goes on to request that
    // class's subjects.
    override fun refreshClasses(data: List<ClassesResponse.Data>?) {
        classes = data
        classesAdapter = ArrayAdapter(this@VideosActivity, android.R.layout.simple_list_item_1, data!!)
        dialog!!.findViewById<Spinner>(R.id.classSpinner).adapter = classesAdapter

        Log.e("classes: ", classesAdapter!!.count.toString())
    }

    // The subject adapter is rebuilt here. This is the last level, so nothing further is requested
    // until the filter button is pressed.
    override fun refreshSubjects(data: List<SubjectsResponse.Data>?) {
        subjects = data
        subjectsAdapter = ArrayAdapter(this@VideosActivity, android.R.layout.simple_list_item_1, data!!)
        dialog!!.findViewById<Spinner>(R.id.subjectsSpinner).adapter = subjectsAdapter

        Log.e("subjects: ", subjectsAdapter!!.count.toString())
    }

}
