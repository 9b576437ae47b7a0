/*
 * Builds the rows of the side navigation drawer and reacts to taps on them. Row 0 is a profile
 * header with photo, name and score. Rows 1 to 10 show entries from two parallel title and icon
 * lists, and row 11 is a sign-in or sign-out button. Several destinations open only when the
 * "user_logged" preference is non-empty; otherwise a login dialog is shown. A new profile photo
 * goes from the header's edit button through a choice dialog, permission checks and an activity
 * started for result, and the host activity must pass that result to onActivityResult, which hands
 * the image path to the presenter it was given.
 */
package com.lorvatro.zaker.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BasePresenter
import com.lorvatro.zaker.base.BaseView
import com.lorvatro.zaker.ui.contact_us.ContactUsActivity
import com.lorvatro.zaker.ui.contact_us.ContactUsPresenter
import com.lorvatro.zaker.ui.evaluation.EvaluationsActivity
import com.lorvatro.zaker.ui.evaluation.EvaluationsPresenter
import com.lorvatro.zaker.ui.settings.SettingsActivity
import com.lorvatro.zaker.ui.signin.SignInActivity
import com.lorvatro.zaker.ui.signup.SignUpActivity
import com.lorvatro.zaker.ui.subjects.SubjectsActivity
import com.lorvatro.zaker.ui.subjects.SubjectsPresenter
import com.lorvatro.zaker.ui.top_students.TopStudentsActivity
import com.lorvatro.zaker.ui.top_students.TopStudentsPresenter
import com.lorvatro.zaker.ui.video.VideosActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util

import java.io.IOException

/**
 * Rows are not cached in a view holder, so every getView call looks its child views up again with
 * findViewById. The lint warning about that is suppressed here.
 */
@SuppressLint("ViewHolder")
class NavigationDrawerAdapter(internal val context: Activity, val drawerLayout: DrawerLayout, val presenter: BasePresenter<out BaseView>) : BaseAdapter() {

    /**
     * Titles and icons are parallel lists in the same order, so index i in both describes row i +
     * 1.
     */
    private var titles: MutableList<String>? = null
    private var icons: MutableList<Drawable?>? = null
    /**
     * These hold the bitmap and path from the most recent photo result, and onActivityResult
     * overwrites them on every call.
     */
    private var imageBitmap: Bitmap? = null
    private var imagePath: String? = null
    private var inflater: LayoutInflater? = null

    init {
        // Each adapter keeps the inflater of its own activity.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The order here fixes the row order and must match the icons list below. Row taps are
        // matched by these texts, so a title's position does not decide which screen it opens.
        titles = mutableListOf(
                context.resources.getString(R.string.home),
                context.resources.getString(R.string.training),
                context.resources.getString(R.string.exams),
                context.resources.getString(R.string.reports),
                context.resources.getString(R.string.educational_video),
                context.resources.getString(R.string.excellent),
                context.resources.getString(R.string.contact_us),
                context.resources.getString(R.string.report_problem),
                context.resources.getString(R.string.profile_page),
                context.resources.getString(R.string.help))

        icons = mutableListOf(
             ContextCompat.getDrawable(context, R.drawable.home),
            ContextCompat.getDrawable(context, R.drawable.quiz),
            ContextCompat.getDrawable(context, R.drawable.exams),
            ContextCompat.getDrawable(context, R.drawable.reports),
            ContextCompat.getDrawable(context, R.drawable.videos),
            ContextCompat.getDrawable(context, R.drawable.star),
            ContextCompat.getDrawable(context, R.drawable.message),
            ContextCompat.getDrawable(context, R.drawable.attention),
            ContextCompat.getDrawable(context, R.drawable.profile),
            ContextCompat.getDrawable(context, R.drawable.info)
        )
        Log.e("init::", titles?.size.toString())
    }

    /**
     * Rows are shifted by one for the header, so position 1 gives titles[0]. The header (position
     * -1 after the shift) and the footer (position 10, past the end) both fall back to an empty
     * string.
     */
    override fun getItem(position: Int): Any {
        return titles!!.getOrElse(position - 1) { "" }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The header and the footer row come on top of the titles, so ten titles give 12 rows,
     * positions 0 to 11.
     */
    override fun getCount(): Int {
        return titles!!.size + 2
    }

    /**
     * Each branch sets the visibility of the logo, item and button layouts again, because a
     * recycled row may still show the layout of a different kind of row.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is. Otherwise the item layout is inflated without a
        // parent.
        val row: View = view ?: inflater!!.inflate(R.layout.navigation_drawer_item, null)

        if (position == 0) {
            row.findViewById<ConstraintLayout>(R.id.logoLayout).visibility = View.VISIBLE
            row.findViewById<LinearLayout>(R.id.itemLayout).visibility = View.GONE
            row.findViewById<Button>(R.id.signOutBtn).visibility = View.GONE
            // A recycled row's hidden title must not match a screen when the header is tapped.
            row.findViewById<TextView>(R.id.titleTv).text = ""

            // The header compares the flag with "true", while every other check in this class only
            // asks whether the value is non-empty.
            if (SharedPreferenceHelper.getSavedValue(context, "user_logged") == "true") { // user logged in before
                val user = SharedPreferenceHelper.getUserData(context)
                // The photo is loaded only when the stored user has a non-empty photo, cropped to
                // a circle by Glide. If not, the image view keeps whatever it showed before.
                if (!user?.photo.isNullOrEmpty()) {
                    Glide.with(context).load(user?.photo).apply(RequestOptions.circleCropTransform()).into(row.findViewById<ImageView>(R.id.logoImg))
                }

                // The !! operators throw if no user data is saved or if the name or score is null.
                row.findViewById<TextView>(R.id.nameTV).text = user?.name!!
                row.findViewById<Button>(R.id.scoreBtn).text = user?.score!!
            } else {
                row.findViewById<TextView>(R.id.nameTV).visibility = View.GONE
                row.findViewById<Button>(R.id.scoreBtn).visibility = View.GONE
            }

        } else if (position == 11) {
            row.findViewById<ConstraintLayout>(R.id.logoLayout).visibility = View.GONE
            row.findViewById<LinearLayout>(R.id.itemLayout).visibility = View.GONE
            row.findViewById<Button>(R.id.signOutBtn).visibility = View.VISIBLE
            row.findViewById<TextView>(R.id.titleTv).text = ""
            // Any non-empty login flag labels the button as sign-out. Otherwise it reads sign-in
            // and gets the sign-in vector icon at its end side.
            if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                row.findViewById<Button>(R.id.signOutBtn).text = context.resources.getString(R.string.sign_out)
            } else {
                row.findViewById<Button>(R.id.signOutBtn).text = context.resources.getString(R.string.sign_in)
                val vectorDrawableCompat = VectorDrawableCompat.create(row.resources, R.drawable.ic_sign_in, row.findViewById<Button>(R.id.signOutBtn)?.context?.theme)
                row.findViewById<Button>(R.id.signOutBtn).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, vectorDrawableCompat, null)
            }

        } else {
            row.findViewById<ConstraintLayout>(R.id.logoLayout).visibility = View.GONE
            row.findViewById<LinearLayout>(R.id.itemLayout).visibility = View.VISIBLE
            row.findViewById<Button>(R.id.signOutBtn).visibility = View.GONE
            Log.e("position: ", "$position - ${titles?.size}")
            // This uses the same one-row shift as getItem. For example, position 3 shows titles[2]
            // (exams) with icons[2].
            row.findViewById<TextView>(R.id.titleTv).text = titles?.get(position - 1)
            row.findViewById<ImageView>(R.id.iconTv).setImageDrawable(icons?.get(position - 1))
        }

        // Click listeners are attached again on every getView call, which replaces those left on a
        // recycled row. The edit button gets its listener in every row, but it sits in the header
        // layout, which is visible only at position 0.
        row.findViewById<ImageButton>(R.id.editPhotoBtn).setOnClickListener {
            if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                handleProfilePhoto()
            } else {
                Util.showLoginDialog(context, context.resources.getString(R.string.login_first))
            }
        }

        // The footer button either asks to confirm logout or, when no one is logged in, opens the
        // sign-in screen.
        row.findViewById<Button>(R.id.signOutBtn).setOnClickListener {
            if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                handleLogout()
            } else {
                context.startActivity(Intent(context, SignInActivity::class.java))
            }
        }

        // The tapped row is resolved by comparing its current title text with string resources.
        // The header and footer cleared their text, so no branch matches them. For example, the
        // row at position 2 shows training and opens SubjectsActivity with training_exam set to
        // "training".
        row.setOnClickListener {
            val resources = context.resources
            if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.home)) {
                context.startActivity(Intent(context, HomeActivity::class.java))
                drawerLayout.closeDrawers()
            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.training)) {
                if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                    val intent = Intent(context, SubjectsActivity::class.java)
                    intent.putExtra("training_exam", "training")
                    context.startActivity(intent)
                    drawerLayout.closeDrawers()
                } else {
                    Util.showLoginDialog(context, context.resources.getString(R.string.login_first))
                }

            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.exams)) {
                if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                    val intent = Intent(context, SubjectsActivity::class.java)
                    intent.putExtra("training_exam", "exam")
                    context.startActivity(intent)
                    drawerLayout.closeDrawers()
                } else {
                    Util.showLoginDialog(context, context.resources.getString(R.string.login_first))
                }

            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.reports)) {
                if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                    context.startActivity(Intent(context, EvaluationsActivity::class.java))
                    drawerLayout.closeDrawers()
                } else {
                    Util.showLoginDialog(context, context.resources.getString(R.string.login_first))
                }

            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.educational_video)) {
                if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                    val intent = Intent(context, VideosActivity::class.java)
                    // Passing false for "subjectItem" opens the videos screen without a chosen
                    // subject.
                    intent.putExtra("subjectItem", false)
                    context.startActivity(intent)
                    drawerLayout.closeDrawers()
                } else {
                    Util.showLoginDialog(context, context.resources.getString(R.string.login_first))
                }

            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.excellent)) {
                context.startActivity(Intent(context, TopStudentsActivity::class.java))
                drawerLayout.closeDrawers()
            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.contact_us)) {
                val intent = Intent(context, ContactUsActivity::class.java)
                // Contact us and report a problem share ContactUsActivity. Only operation_type
                // tells them apart: 0 here and 1 for a problem report.
                intent.putExtra("operation_type", 0)
                context.startActivity(intent)
                drawerLayout.closeDrawers()

            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.settings)) {
                if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                    context.startActivity(Intent(context, SettingsActivity::class.java))
                    drawerLayout.closeDrawers()
                } else {
                    Util.showLoginDialog(context, context.resources.getString(R.string.login_first))
                }

            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.report_problem)) {
                val intent = Intent(context, ContactUsActivity::class.java)
                intent.putExtra("operation_type", 1)
                context.startActivity(intent)
                drawerLayout.closeDrawers()

            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.profile_page)) {
                if (SharedPreferenceHelper.getSavedValue(context, "user_logged").isNotEmpty()) {
                    val intent = Intent(context, SignUpActivity::class.java)
                    // The sign-up screen is reused for the profile page, with operation_type
                    // "edit".
                    intent.putExtra("operation_type", "edit")
                    context.startActivity(intent)
                    drawerLayout.closeDrawers()
                } else {
                    Util.showLoginDialog(context, context.resources.getString(R.string.login_first))
                }
            } else if (row.findViewById<TextView>(R.id.titleTv)?.text == resources.getString(R.string.help)) {
                context.startActivity(Intent(context, HelpActivity::class.java))
                drawerLayout.closeDrawers()
            }
        }

        return row
    }

    /**
     * The two-button dialog asks for confirmation before the stored login data is cleared. Cancel
     * and a tap outside the dialog leave the user logged in.
     */
    private fun handleLogout() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.message_dialog_2button)
        // A dim amount of zero and a transparent window background leave only the layout's own
        // shapes visible over the activity.
        dialog.window?.setDimAmount(0f)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.findViewById<TextView>(R.id.msg2TV).text = context.resources.getString(R.string.sign_out_msg)

        dialog.findViewById<Button>(R.id.agreeBtn).setOnClickListener {
            Util.clearUserLoginData(context)
            dialog.dismiss()
            // finishAffinity closes this activity and those below it in the task, then the sign-in
            // screen is started on its own. Back therefore cannot return to screens that belonged
            // to the logged-in user.
            context.finishAffinity()
            context.startActivity(Intent(context, SignInActivity::class.java))
        }

        dialog.findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        // The width is set after show(), so the dialog spans the screen width and its height
        // follows the content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun handleProfilePhoto() {

        // The item index passed to the click callback follows this array, with 0 for camera and 1
        // for gallery.
        val options = arrayOf<CharSequence>(context.resources.getString(R.string.camera), context.resources.getString(R.string.gallery))

        val dialog: AlertDialog =
            AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(context.resources.getString(R.string.photo_options))
                .setItems(options) { _, item ->
                    if (item == 0) { // camera
                        checkCameraPermissionGranted()

                    } else if (item == 1) { // gallery
                        checkGalleryPermissionGranted()
                    }
                }
                .show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Missing permissions are collected and requested together under code 10002. The gallery
     * picker opens straight away only when both storage permissions are already granted. After a
     * request, this class does not open the picker; the answer goes to the activity's
     * onRequestPermissionsResult.
     */
    private fun checkGalleryPermissionGranted() {
        val listPermissionsNeeded = ArrayList<String>()
        val readStorage = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val writeStorage = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (listPermissionsNeeded.isNotEmpty()) {
            requestRequiredPermissions(listPermissionsNeeded, 10002)
        } else {
            capturePhotoFromGallery()
        }
    }

    /**
     * This works like the gallery check, but needs camera and write-storage permissions and uses
     * request code 10001.
     */
    private fun checkCameraPermissionGranted() {
        val listPermissionsNeeded = ArrayList<String>()
        val camera = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
        val writeStorage = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA)
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (listPermissionsNeeded.isNotEmpty()) {
            requestRequiredPermissions(listPermissionsNeeded, 10001)
        } else {
            capturePhotoFromCamera()
        }
    }

    /**
     * Permissions are requested on the host activity, so the answer goes to that activity and not
     * to the adapter.
     */
    private fun requestRequiredPermissions(listPermissionsNeeded: ArrayList<String>, requestCode: Int) {

        ActivityCompat.requestPermissions(
            context, listPermissionsNeeded.toTypedArray(), requestCode
        )
    }

    private fun capturePhotoFromGallery() {

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // Request code 1 marks a gallery result in onActivityResult. The chooser lets the user
        // pick any app that returns image content.
        context.startActivityForResult(Intent.createChooser(intent, context.resources.getString(R.string.select_photo)), 1)
    }

    private fun capturePhotoFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Request code 2 marks a camera result. No output URI is given, so the camera app returns
        // its picture as a bitmap in the result's "data" extra.
        context.startActivityForResult(intent, 2)
    }

    /**
     * This works only if the host activity calls it from its own onActivityResult. Results with
     * other codes or without RESULT_OK leave imagePath null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            // The path is cleared first so that a path from an earlier result is never uploaded
            // again.
            imagePath = null
            try {
                if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

                    // The camera bitmap is turned into a URI and then a path string through Util,
                    // so both sources end with a path.
                    imageBitmap = data?.extras?.get("data") as Bitmap
                    val uri = Util.getImageUri(context, imageBitmap!!)
                    imagePath = Util.getImagePath(uri, context)
                    Log.e("imagePath:", imagePath.toString())
                    Log.e("imagePath:", "${imageBitmap?.width} - ${imageBitmap?.height}")
                } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    val selectedImageURI: Uri? = data?.data
                    // The gallery result carries a content URI. The full bitmap is read through
                    // the content resolver and then goes through the same two Util calls as the
                    // camera branch.
                    imageBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, selectedImageURI!!)
                    val uri = Util.getImageUri(context, imageBitmap!!)
                    imagePath = Util.getImagePath(uri, context)
                    Log.e("imagePath:", imagePath.toString())
                    Log.e("imagePath:", "${imageBitmap?.width} - ${imageBitmap?.height}")

                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Only a photo picked by this result is uploaded; cancelled, failed and unrelated
            // results send nothing. Presenters of any other type receive nothing.
            if (imagePath == null) return
            // Each branch smart-casts presenter to one concrete type before calling its
            // editProfilePhotoService with the same path.
            when (presenter) {

                is HomePresenter -> {
                    presenter.editProfilePhotoService(imagePath)
                }

                is ContactUsPresenter -> {
                    presenter.editProfilePhotoService(imagePath)
                }

                is TopStudentsPresenter -> {
                    presenter.editProfilePhotoService(imagePath)
                }

                is EvaluationsPresenter -> {
                    presenter.editProfilePhotoService(imagePath)
                }

                is SubjectsPresenter -> {
                    presenter.editProfilePhotoService(imagePath)
                }
            }

    }
}
