/*
 * Runs a contact or problem-report form inside a navigation-drawer screen, with ContactUsPresenter
 * doing validation and the network call. onCreate reads the "operation_type" extra to pick texts
 * and the request type, pre-fills the fields from saved user data when logged in, and sends the
 * field values to the presenter on each button tap. The presenter reports back through the
 * ContactUsView callbacks: field errors, progress, button state, and closing on success. The
 * drawer toggle built in setupNavigationDrawer must exist before onPostCreate and
 * onConfigurationChanged, which dereference it.
 */
package com.lorvatro.zaker.ui.contact_us

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.home.NavigationDrawerAdapter
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : BaseActivity<ContactUsPresenter>(), ContactUsView {

    // Request type sent with every report: 0 selects the contact-us texts, any other value selects
    // the report-problem texts. It is set by checkType from the "operation_type" extra, which
    // defaults to 0.
    var type: Int = 0

    override fun instantiatePresenter() = ContactUsPresenter(this)

    private var mDrawerToggle: ActionBarDrawerToggle? = null

    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact_us)

        // Must run before onPostCreate, which calls syncState on mDrawerToggle with a non-null
        // assertion.
        setupNavigationDrawer()
        checkType()

        fillInitialData()

        presenter.onViewCreated()

        continueBtn.setOnClickListener {
            presenter.checkUserDataValidation(
                type,
                nameET.text.toString(),
                emailET.text.toString(),
                phoneET.text.toString(),
                contentET.text.toString()
            )
        }

        backBtn.setOnClickListener {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // Builds a new toggle and adapter on every resume, replacing the ones made in onCreate.
        setupNavigationDrawer()
    }

    private fun fillInitialData() {
        val isLoggedValue = SharedPreferenceHelper.getSavedValue(this, "user_logged")

        if (isLoggedValue == "true") {
            val userData = SharedPreferenceHelper.getUserData(this)
            // The saved values stay in the hidden fields, so the presenter's name and email checks
            // still run on them when the button is tapped.
            nameET.setText(userData!!.name!!)
            emailET.setText(userData.email!!)
            phoneET.setText(userData.phone!!)
            basicDataLayout.visibility = View.GONE

            // setHeight takes pixels; the message box grows to use the space freed by the hidden
            // basic-data block.
            contentET.height = 600
        }
    }

    private fun checkType() {
        type = intent?.extras?.getInt("operation_type", 0)!!

        // Only type 0 sets the description and label texts; other types change just the title and
        // image, leaving the layout's defaults elsewhere.
        if (type == 0) {
            descriptionTV.text = resources.getString(R.string.contact_us_desc)
            msgContentTV.text = resources.getString(R.string.message_content)
            titleTV.text = resources.getString(R.string.contact_us)
        } else {
            titleTV.text = resources.getString(R.string.report_problem)
            img.setImageResource(R.drawable.problem)
        }
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun nameEmptyErrorMessage() {
        nameET.error = resources.getString(R.string.empty_field)
    }

    override fun emailEmptyErrorMessage() {
        emailET.error = resources.getString(R.string.empty_field)
    }

    override fun emailPatternErrorMessage() {
        emailET.error = resources.getString(R.string.wrong_email_format)
    }

    override fun contentEmptyErrorMessage() {
        contentET.error = resources.getString(R.string.empty_field)
    }

    override fun reportSuccess() {
        finish()
    }

    override fun enableDisableButton(state: Boolean) {
        // While false, taps on the button are ignored. This keeps a second request from starting
        // until the presenter re-enables it.
        continueBtn.isClickable = state
    }

    /*------------------Navigation drawer------------------------------------------------------*/

    private var adapter: NavigationDrawerAdapter? = null
    private fun setupNavigationDrawer() {
        mDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name)
        mDrawerToggle!!.isDrawerIndicatorEnabled = true

        // The adapter receives this screen's presenter. After a photo upload succeeds, the
        // presenter calls editPhotoSuccess, which invalidates this adapter so the drawer redraws.
        adapter = NavigationDrawerAdapter(this, drawerLayout, presenter)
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

    override fun onBackPressed() {
        Log.e("onBackPressed", "onBackPressed")
        // With the drawer open, back only closes it; a second press goes to the default handling,
        // which finishes the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout?.closeDrawer(GravityCompat.START)
            Log.e("onBackPressed", "onBackPressed2")
        } else {
            super.onBackPressed()
        }
    }

    override fun editPhotoSuccess() {
        adapter?.notifyDataSetInvalidated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no data intent are not forwarded to the adapter.
        if (data != null) adapter?.onActivityResult(requestCode, resultCode, data)
    }

    // Hides the keyboard when the user touches outside the focused text field
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (currentFocus != null) {
            // Only release and move events are checked; a press alone never hides the keyboard.
            if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) {
                val v = getCurrentFocus()
                if (v is EditText) {
                    if (!v.javaClass.name.startsWith("android.webkit.")) {
                        val scrcoords = IntArray(2)
                        currentFocus!!.getLocationOnScreen(scrcoords)
                        // Converts the screen touch point into the view's parent coordinates.
                        // Example: the view's screen x is 100, left is 20 and the touch rawX is
                        // 50, so x = 50 + 20 - 100 = -30. That is below left (20), so the touch
                        // counts as outside.
                        val x = ev.rawX + v.left - scrcoords[0]
                        val y = ev.rawY + v.top - scrcoords[1]

                        if (x < v.left || x > v.right || y < v.top || y > v.bottom) {

                            val imm = getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(window.decorView.applicationWindowToken, 0)

                        }
                    }
                }
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev)

    }
}
