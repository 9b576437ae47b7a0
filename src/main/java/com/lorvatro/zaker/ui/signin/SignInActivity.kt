/*
 * Signs the user in either with email and password, which the presenter validates, or through
 * Facebook, Google or Twitter. Each social path fills the shared profile fields (provider,
 * providerId, name, email, imgPath) and then calls presenter.socialLogin. The presenter answers
 * through the SignInView methods at the end of the class. socialSignInFailed reads those same
 * fields to start registration, so each path must set them before it calls socialLogin.
 * onActivityResult routes the results of the external sign-in screens back to the matching
 * provider.
 */
package com.lorvatro.zaker.ui.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.Task
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.home.HomeActivity
import com.lorvatro.zaker.ui.signup.SignUpActivity
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.core.models.User
import kotlinx.android.synthetic.main.activity_sign_in.*
import org.json.JSONException
import org.json.JSONObject

class SignInActivity : BaseActivity<SignInPresenter>(), SignInView {

    /**
     * Request code that marks a Google sign-in result in onActivityResult; the Facebook and
     * Twitter clients are handed every result instead.
     */
    private val RC_SIGN_IN = 30
    /**
     * Profile fields written by whichever social path ran last and read by socialSignInFailed;
     * they stay null until a provider fills them.
     */
    private var imgPath: String? = null
    private var name: String? = null
    private var email: String? = null
    private var provider: String? = null
    private var providerId: String? = null
    private var googleSignInClient: GoogleSignInClient? = null
    private var facebookCallbackManager: CallbackManager? = null
    /**
     * Not private because SignInTwitterClickListener reads it to start authorization.
     */
    var twitterClient: TwitterAuthClient? = null
    /**
     * Whether the password is currently shown as plain text; passwordEye flips it.
     */
    private var passwordSeen = false

    override fun instantiatePresenter(): SignInPresenter {
        return SignInPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its view-bound work once the activity is gone.
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        // Updates the security provider through Google Play services, blocking until it finishes
        // and before any sign-in request can be sent.
        ProviderInstaller.installIfNeeded(this)
        emailET.requestFocus()
        signInBtn.setOnClickListener {
            // "normal" tells the presenter this is an email and password sign-in rather than a
            // social one.
            presenter.checkUserDataValidation(emailET.text.toString(), passwordET.text.toString(), "normal")
        }
        signUpBtn.setOnClickListener {
            val intent = Intent(this, SignUpActivity::class.java)
            // "create" starts a blank registration, unlike "social_register" in
            // socialSignInFailed.
            intent.putExtra("operation_type", "create")
            startActivity(intent)
        }
        forgetPasswordBtn.setOnClickListener {
            presenter.showForgetDialog()
        }
        // The toggle runs on ACTION_DOWN only, so one press flips visibility once; the event still
        // goes to the view's own onTouchEvent so its pressed state and clicks behave normally.
        eyeBtn.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_UP -> {
                }

                MotionEvent.ACTION_DOWN -> {
                    passwordEye()
                }
            }
            v?.onTouchEvent(event) ?: true
        }
        skipBtn.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            // CLEAR_TOP plus finish makes sure this screen is not left under HomeActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
            startActivity(intent)
        }
        // The callback manager must exist before registerCallback and before onActivityResult
        // forwards to it.
        facebookCallbackManager = CallbackManager.Factory.create()
        faceBtn.setOnClickListener {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }
        LoginManager.getInstance().registerCallback(facebookCallbackManager, SignInFacebookCallback(this))

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // Kept in a field so the Google button can build its sign-in intent later.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        googleBtn.setOnClickListener {
            val signInIntent = googleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
        twitterClient = TwitterAuthClient()
        twitterBtn.setOnClickListener (SignInTwitterClickListener(this))
    }

    internal fun getFacebookData(obj: JSONObject) {
        try {
            val id = obj.getString("id")
            imgPath = "https://graph.facebook.com/$id/picture?type=large"
            if (obj.has("name"))
            name = obj.getString("name")
            email = if (obj.has("email")) {
                obj.getString("email")
            } else {
                "$id@facebook.com"
            }
            provider = "facebook"
            providerId = id
            Log.e("FacebookData", "$id - $imgPath - $name - $email")
            presenter.socialLogin(providerId!!, provider!!)

        } catch (e: JSONException) {
            Log.e("FacebookParseError", e.message)
        }
    }

    /**
     * Asks Twitter for the account email using a new TwitterAuthClient, then fills the profile. On
     * failure nothing is set and the login stops silently.
     */
    internal fun getTwitterEmail(twitterSession: TwitterSession) {
        val twitterAuthClient = TwitterAuthClient()
        twitterAuthClient.requestEmail(twitterSession, object : com.twitter.sdk.android.core.Callback<String>() {
            override fun success(result: Result<String>) {
                email = result.data
                name = twitterSession.userName
                providerId = twitterSession.userId.toString()
                provider = "twitter"
                Log.e("Twitter Res:", "${twitterSession.userId} - ${twitterSession.userName} - ${result.data}")
                if (email.isNullOrEmpty()) {
                    email = twitterSession.userId.toString() + "@twitter.com"
                }
                // Runs after providerId and provider are set, because getTwitterImage's success
                // callback dereferences both with !!.
                getTwitterImage()
            }

            override fun failure(exception: TwitterException) {

            }

        })
    }

    /**
     * Fetches the Twitter user record to get the profile image, then calls socialLogin. It depends
     * on getTwitterEmail having set providerId and provider first. On failure it only logs, so no
     * login is attempted.
     */
    fun getTwitterImage() {
        val twitterCore = TwitterCore.getInstance()
        val twitterApiClient = twitterCore.apiClient
        twitterApiClient.accountService.verifyCredentials(true, true, false).enqueue(object : com.twitter.sdk.android.core.Callback<User>() {
            override fun success(result: Result<User>?) {
                val userResult = result?.data
                imgPath = userResult?.profileImageUrl
                Log.e("Twitter image", "$imgPath")
                presenter.socialLogin(providerId!!, provider!!)
            }

            override fun failure(exception: TwitterException?) {
                Log.e("Twitter Error", "no image")
            }

        })
    }

    private fun getGoogleResult(completedTask: Task<GoogleSignInAccount>) {

        try {
            val account = completedTask.getResult(ApiException::class.java)
            Log.e("Google account", account?.id + " - " + account?.displayName + " -" + " " + account?.email + " - " + account?.photoUrl.toString())
            email = account?.email
            if (email.isNullOrEmpty()) {
                email = account?.id + "@google.com"
            }
            name = if (account?.displayName.isNullOrEmpty()) {
                account?.familyName!!
            } else {
                account?.displayName
            }
            imgPath = account?.photoUrl?.toString()
            provider = "google"
            providerId = account?.id!!
            presenter.socialLogin(providerId!!, provider!!)
        } catch (e: ApiException) {
            Log.e("Google Exception", e.message ?: "")
        }
    }


    /**
     * Hands every result to the Facebook manager and the Twitter client, and parses it as Google
     * only when the request code is RC_SIGN_IN.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            getGoogleResult(task)
        }
        twitterClient?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A plain TYPE_CLASS_TEXT shows the characters; adding the password variation masks them
     * again.
     */
    private fun passwordEye() {
        passwordSeen = !passwordSeen
        if (passwordSeen) {
            eyeBtn.setImageResource(R.drawable.ic_eye_open)
            passwordET.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            eyeBtn.setImageResource(R.drawable.ic_eye_hide)
            passwordET.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    /**
     * Hides the keyboard when a touch moves or lifts outside the focused EditText, and always
     * passes the event on so views still receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        val view = currentFocus
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) {
            if (view != null && view is EditText) {
                val w: View = view
                if (w.javaClass.name.startsWith("android.webkit.")) {
                } else {
                    val scrcoords = IntArray(2)
                    w.getLocationOnScreen(scrcoords)
                    // Turns screen coordinates into parent coordinates. For example, a field at
                    // screen x 100 with left 20 and a touch at rawX 50 gives x = 50 + 20 - 100 =
                    // -30, which is left of 20, so the keyboard is hidden.
                    val x = ev.rawX + w.left - scrcoords[0]
                    val y = ev.rawY + w.top - scrcoords[1]

                    if (x < w.left || x > w.right || y < w.top || y > w.bottom) {
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((window.decorView.applicationWindowToken), 0)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun emailEmptyErrorMessage() {
        emailET.error = resources.getString(R.string.empty_field)
    }

    override fun emailPatternErrorMessage() {
        emailET.error = resources.getString(R.string.wrong_email_format)
    }

    override fun passwordEmptyErrorMessage() {
        passwordET.error = resources.getString(R.string.empty_field)
    }

    override fun passwordShortLengthErrorMessage() {
        passwordET.error = resources.getString(R.string.short_password)
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    /**
     * Replaces this screen with HomeActivity, as the skip button does.
     */
    override fun signInSuccess() {
        finish()
        context.startActivity(Intent(this, HomeActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) })
    }

    /**
     * Sends the collected profile to SignUpActivity as a "social_register" operation; any field
     * the provider did not supply, such as imgPath, is passed as null.
     */
    override fun socialSignInFailed() {
        finish()
        val intent = Intent(this, SignUpActivity::class.java)
        intent.putExtra("operation_type", "social_register")
        intent.putExtra("provider_id", providerId)
        intent.putExtra("provider", provider)
        intent.putExtra("name", name)
        intent.putExtra("email", email)
        intent.putExtra("photo", imgPath)
        startActivity(intent)
    }


}
