/*
 * Runs a student profile form in one of three modes, "create", "edit" or "social_register", taken
 * from the launching intent. It builds a list of calling codes with flags from two bundled JSON
 * assets, then asks the presenter for countries. Each country selection requests that country's
 * stages, and each stage selection requests its classes. The refresh callbacks rebuild the spinner
 * adapters, and in edit mode they select the stored user's country, stage and class once. The
 * sign-up button collects every field and hands it to the presenter for validation, and the
 * presenter answers through the error, progress and success callbacks.
 */
package com.lorvatro.zaker.ui.signup

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.country.CountriesResponse
import com.lorvatro.zaker.ui.home.HomeActivity
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import com.lorvatro.zaker.utils.Util

import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_sign_up.*

import org.json.JSONArray
import org.json.JSONException

/**
 * Implements SignUpView, so the presenter made in instantiatePresenter can push the toolbar title,
 * field errors, progress state and list data back into these views.
 */
class SignUpActivity : BaseActivity<SignUpPresenter>(), SignUpView {
    private var imgPath: String? = null
    private var provider: String? = null
    private var providerId: String? = null
    /**
     * Holds 0 for male and 1 for female. Only male() and female() set it, and the value is sent
     * with the form.
     */
    private var gender = 0
    private var selectedStage: StagesResponse.Data? = null
    private var selectedClass: ClassesResponse.Data? = null
    private var stages: List<StagesResponse.Data>? = null
    private var terms: List<String>? = null
    private var classes: List<ClassesResponse.Data>? = null
    private var stagesAdapter: ArrayAdapter<StagesResponse.Data>? = null
    private var classesAdapter: ArrayAdapter<ClassesResponse.Data>? = null
    private var countriesAdapter: ArrayAdapter<CountriesResponse.Data>? = null
    private var countriesList: List<CountriesResponse.Data>? = null
    var selectedCountry: CountriesResponse.Data? = null
    private var passwordSeen = false
    private var confirmPasswordSeen = false
    /**
     * Holds "create", "edit" or "social_register". onCreate replaces this default, and the value
     * picks the setup branch, whether the refresh callbacks preselect stored ids, and where
     * signUpSuccess navigates.
     */
    private var operationType = "create"

    // Edit Profile old data
    private var savedCountryId = 0
    /**
     * Loaded only by showOldData in edit mode. In the other modes it stays null, so userData?.id
     * passes null to validation.
     */
    private var userData: SignUpResponse.Data? = null
    /**
     * These flags become true once a showSelected* method finds the stored id. Later refreshes
     * then leave the spinner on the user's own choice and do not jump back to the stored value.
     */
    private var userStageUpdated = false
    private var userClassUpdated = false
    private var userTermUpdated = false
    private var userCountryUpdated = false
    /**
     * Holds the calling-code rows parsed from the assets. It is reordered in place, and
     * countryCodeSpinner positions index straight into it, so the adapter is rebuilt after every
     * reorder.
     */
    private var countriesCodeList: MutableList<CallingCode> = mutableListOf()
    /**
     * Collects the code rows that match server countries, in server order, so
     * setDefaultCountryCodes can put them ahead of the rest.
     */
    private var filteredCountriesCodeList: MutableList<CallingCode> = mutableListOf()
    /**
     * Maps uppercase alpha2 keys to calling-code strings, as parsed from countries_code.json.
     */
    private var codesMap: HashMap<String, String> = HashMap()
    var selectedCode: String? = null
    /**
     * Lets the first country selection in edit mode restore the saved phone code. Later selections
     * move the selected country's code to the top instead.
     */
    var editProfileFirstTime = true

    override fun instantiatePresenter(): SignUpPresenter {
        return SignUpPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        // Both setup calls touch only views inflated by setContentView, so they must come after
        // it.
        setRequiredText()
        setInputFilter()

        // The "operation_type" extra is required, because the !! throws NullPointerException when
        // it is absent.
        this.operationType = intent?.extras?.getString("operation_type")!!

        // Parsing json countries and codes

        if (loadCountriesCode().isNullOrEmpty().not())
            if (loadPhonesCode().isNullOrEmpty().not())
                parseCountriesFile(loadCountriesCode(), loadPhonesCode())

        // In create mode the provider is marked "normal". Edit mode pre-fills the stored profile,
        // and social mode pre-fills the values passed in the extras.
        when (operationType) {
            "create" -> this.provider = "normal"
            "edit" -> showOldData()
            "social_register" -> showSocialData()
        }

        presenter.initializeToolBarHeader(operationType)
        // The countries arrive later through refreshCountries, which fills the country spinner and
        // starts the country → stage → class chain.
        presenter.getCountriesService()
        // Prefers the id stored under "country_id", which the sign-up button writes. It falls back
        // to the cached user's countries_id, and then to 0.
        savedCountryId = if (SharedPreferenceHelper.getSavedValue(
                context, "country_id"
            ).isNotEmpty()
        )
            SharedPreferenceHelper.getSavedValue(context, "country_id").toInt()
        else
            SharedPreferenceHelper.getUserData(this)?.countries_id ?: 0

        signUpBtn.setOnClickListener {
            // Stores the chosen country, if the list has one, before validating, so it is saved
            // even if validation then fails.
            if (countrySpinner.selectedItem != null) SharedPreferenceHelper.saveValue(
                context,
                "country_id", countrySpinner.selectedItem.let {
                    it as CountriesResponse.Data
                }.id!!.toString()
            )
            // The selected items can be null while a list is still loading, so the ids below can
            // be null.
            selectedStage = stageSpinner.selectedItem as StagesResponse.Data?
            selectedClass = classSpinner.selectedItem as ClassesResponse.Data?
            presenter.checkUserDataValidation(
                operationType,
                userData?.id,
                emailET.text.toString(),
                passwordET.text.toString(),
                confirmPaswordET.text.toString(),
                schoolET.text.toString(),
                phoneET.text.toString(),
                selectedCode,
                nameET.text.toString(),
                selectedStage?.id,
                selectedClass?.id,
                gender,
                providerId, provider, imgPath
            )
        }
        backBtn.setOnClickListener { finish() }
        // Any country change empties the stage spinner and requests stages for the new country id.
        // The !! assumes every server country has an id.
        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long,
            ) {
                val countryId = countrySpinner.selectedItem.let { it as CountriesResponse.Data }.id!!
                selectedCountry = countrySpinner.selectedItem.let { it as CountriesResponse.Data }
                // Clearing the adapter and reassigning it leaves the stage spinner empty until
                // refreshStages supplies the new list.
                stagesAdapter?.clear()
                stageSpinner.adapter = stagesAdapter
                presenter.handleStagesService(countryId)
                if (operationType == "edit" && editProfileFirstTime) {
                    selectOldCode()
                    editProfileFirstTime = false
                } else
                    initializeCountryCode()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        // Any stage change empties the class list first, so classes from a previous stage never
        // stay visible. Classes are requested only when a stage is actually selected.
        stageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long,
            ) {
                classesAdapter?.clear()
                classSpinner.adapter = classesAdapter
                if (stageSpinner.selectedItem != null) {
                    val stageId =
                        stageSpinner.selectedItem.let { it as StagesResponse.Data }.id!!
                    presenter.handleClassesService(stageId)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        eyeBtn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(
                view: View?,
                motionEvent: MotionEvent?,
            ): Boolean {
                // Toggles visibility on ACTION_DOWN only, so one tap flips the state once. The
                // event then goes to the view's own handling.
                if (motionEvent?.action == MotionEvent.ACTION_DOWN) passwordEye()
                return view?.onTouchEvent(motionEvent) ?: true
            }
        })
        eyeBtn2.setOnTouchListener(
            View.OnTouchListener { view, event ->
                if (event?.action == MotionEvent.ACTION_DOWN)
                    // Same toggle pattern, applied to the confirm-password field.
                    confirm_password_eye()
                view?.onTouchEvent(event) ?: true
            })
        maleBtn.setOnClickListener { male() }
        femaleBtn.setOnClickListener { female() }
        // Position i indexes countriesCodeList, which is the list the current adapter was built
        // over. For example, alpha2 "eg" becomes "EG", and selectedCode becomes codesMap["EG"].
        countryCodeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long,
            ) {
                val iso: String = countriesCodeList[i].alpha2!!.uppercase(Locale.getDefault())
                selectedCode = codesMap[iso]
                Log.e("selectedCode:", selectedCode.toString())
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    /**
     * Colours the whole resolved string with colorPrimary.
     */
    private fun getBlueTitle(title: Int): SpannableString {
        var blueTitle: SpannableString
        blueTitle = SpannableString(getString(title))
        blueTitle.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
            0,
            getString(title).length,
            0
        )
        return blueTitle
    }

    private fun getRedAsterisk(): SpannableString {
        var redStar = SpannableString("*")
        redStar.setSpan(ForegroundColorSpan(Color.RED), 0, 1, 0)
        return redStar
    }

    /**
     * Builds a label such as "Email", a tab and a red "*": the title in blue and the asterisk in
     * red, marking a required field.
     */
    private fun getRequiredTitle(title: Int): SpannableStringBuilder {
        var text: SpannableStringBuilder = SpannableStringBuilder()
        text.append(getBlueTitle(title))
        text.append("\t")
        text.append(getRedAsterisk())
        return text
    }

    /**
     * Labels the name, stage, class, email, password and confirm-password fields as required.
     */
    private fun setRequiredText() {
        textView1.setText(
            getRequiredTitle(R.string.student_name),
            TextView.BufferType.SPANNABLE
        )
        textView10.setText(getRequiredTitle(R.string.stage), TextView.BufferType.SPANNABLE)
        textView3.setText(getRequiredTitle(R.string._class), TextView.BufferType.SPANNABLE)
        textView5.setText(getRequiredTitle(R.string.email), TextView.BufferType.SPANNABLE)
        textView6.setText(getRequiredTitle(R.string.password), TextView.BufferType.SPANNABLE)
        textView7.setText(getRequiredTitle(R.string.confirm_password), TextView.BufferType.SPANNABLE)
    }

    /**
     * Returning "" rejects the whole inserted chunk when any of its characters is a surrogate or
     * OTHER_SYMBOL. Pasting "Ali" followed by an emoji drops all four characters, because the
     * emoji is a surrogate pair. Returning null accepts the input unchanged.
     */
    private fun setInputFilter() {
        val filter = object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int,
            ): CharSequence? {
                val text = source ?: return null
                // Drop emoji and other symbol characters
                for (index in start until end) {
                    val type = Character.getType(text[index])
                    if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) return ""
                }
                return null
            }
        }
        // The filter replaces any filters these fields had before, such as a maxLength set in the
        // layout.
        nameET.filters = arrayOf(filter)
        schoolET.filters = arrayOf(filter)

    }

    /**
     * Builds countriesCodeList from both JSON strings and attaches a first adapter. A malformed
     * JSON array stops the parse at that point, and rows added so far stay in the list.
     */
    private fun parseCountriesFile(countries: String?, codes: String?) {
        try {
            val gson = Gson()
            codesMap = gson.fromJson(codes, HashMap::class.java) as HashMap<String, String>
            val obj = JSONArray(countries!!)
            val length = obj.length()
            for (i in 0 until length) {
                val jo_inside = obj.getJSONObject(i)

                // The uppercase form matches the codesMap keys, and the lowercase form below is
                // the drawable resource name.
                var iso = jo_inside.getString("alpha2")
                iso = iso.uppercase(Locale.getDefault())

                var iso2 = jo_inside.getString("alpha2")
                iso2 = iso2.lowercase(Locale.getDefault())
                // "do" is a reserved word and cannot be used as a resource name
                if (iso2 == "do")
                    iso2 = "do2"
                // When no drawable has that name, getIdentifier returns 0 and getDrawable throws.
                // The empty catch then skips the country, so only countries with both a flag and a
                // calling code are kept.
                try {
                    val flag: Drawable =
                        resources.getDrawable(
                            resources.getIdentifier(
                                iso2, "drawable", packageName
                            )
                        )
                    if (codesMap.containsKey(iso))
                        countriesCodeList.add(
                            CallingCode(
                                jo_inside.getInt("id"),
                                jo_inside.getString("name"),
                                jo_inside.getString("alpha2"),
                                jo_inside.getString("alpha3"),
                                codesMap[iso],
                                flag
                            )
                        )
                } catch (e: Exception) {
                }
            }
            // This first adapter shows the JSON order. setDefaultCountryCodes reorders the list
            // once the server countries arrive.
            val countryCodeAdapter = CountriesCodeAdapter(this, countriesCodeList)
            countryCodeSpinner?.adapter = countryCodeAdapter
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * For each server country, the method moves the code rows whose name starts with that
     * country's name (ignoring case) to the front, in server order. Example: server countries [A,
     * B] and codes [X, B', A'] give [A', B', X]. In edit mode the user's country goes first
     * instead: with the user in B, the filtered list becomes [B', A'] and the result is [B', A',
     * X]. countriesList must already be set.
     */
    private fun setDefaultCountryCodes() {
        Log.e("countriesCodesize:", countriesCodeList.size.toString())
        countriesList!!.forEach { country ->
            val tempList = countriesCodeList.filter { it.name!!.startsWith(country.name!!, true) }
            countriesCodeList.removeAll(tempList)
            if (operationType == "edit") {
                if (country.name!!.equals(userData?.countries_name, true))
                    filteredCountriesCodeList.addAll(0, tempList)
                else
                    filteredCountriesCodeList.addAll(tempList)
            } else
                filteredCountriesCodeList.addAll(tempList)
        }
        countriesCodeList.addAll(0, filteredCountriesCodeList)
        val countryCodeAdapter = CountriesCodeAdapter(this, countriesCodeList)
        countryCodeSpinner?.adapter = countryCodeAdapter
        Log.e("countryCodeSpinner", "2")
    }

    /**
     * Moves the first code row whose name starts with the selected country's name to index 0, then
     * rebuilds the adapter so that row is shown first. At least one row must match, because
     * tempList[0] throws on an empty match.
     */
    fun initializeCountryCode() {
        val tempList: List<CallingCode> =
            countriesCodeList.filter { it.name!!.startsWith(selectedCountry?.name!!, true) }
        countriesCodeList.remove(tempList[0])
        countriesCodeList.add(0, tempList[0])
        val countryCodeAdapter = CountriesCodeAdapter(this, countriesCodeList)
        countryCodeSpinner?.adapter = countryCodeAdapter
        Log.e("countryCodeSpinner", "1")
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8, and returns
     * null on IOException.
     */
    private fun loadCountriesCode(): String? {
        var json: String? = null
        try {
            val inputStream = assets.open("countries.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Same reading steps as loadCountriesCode, applied to countries_code.json.
     */
    private fun loadPhonesCode(): String? {
        var json: String? = null
        try {
            val inputStream = assets.open("countries_code.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Copies the social-login extras into the form and provider fields. A null keyListener keeps
     * the email field from being edited.
     */
    private fun showSocialData() {
        val extras = intent?.extras
        providerId = extras?.getString("provider_id")
        provider = extras?.getString("provider")
        nameET.setText(extras?.getString("name"))
        emailET.setText(extras?.getString("email"))
        emailET.keyListener = null
        imgPath = extras?.getString("photo")
    }

    /**
     * Switches between a plain-text input type and the password variation, and swaps the eye icon
     * to match the new state.
     */
    private fun passwordEye() {
        passwordSeen = !passwordSeen
        if (passwordSeen) {
            eyeBtn.setImageResource(R.drawable.ic_eye_open)
            passwordET.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            eyeBtn.setImageResource(R.drawable.ic_eye_hide)
            passwordET.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    private fun confirm_password_eye() {
        confirmPasswordSeen = !confirmPasswordSeen
        if (confirmPasswordSeen) {
            eyeBtn2.setImageResource(R.drawable.ic_eye_open)
            confirmPaswordET.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            eyeBtn2.setImageResource(R.drawable.ic_eye_hide)
            confirmPaswordET.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    /**
     * Stores gender 0 and highlights the male button while dimming the female one. female()
     * mirrors this with gender 1.
     */
    private fun male() {
        gender = 0
        maleBtn.setBackgroundResource(R.drawable.circle_stroke_blue)
        maleBtn.alpha = 1.0f
        femaleBtn.setBackgroundResource(R.drawable.circle_stroke_gray)
        femaleBtn.alpha = 0.4f
    }

    private fun female() {
        gender = 1
        maleBtn.setBackgroundResource(R.drawable.circle_stroke_gray)
        maleBtn.alpha = 0.4f
        femaleBtn.setBackgroundResource(R.drawable.circle_stroke_blue)
        femaleBtn.alpha = 1.0f
    }

    /**
     * Hides the keyboard when an up or move touch lands outside the focused EditText. The raw
     * screen point becomes parent coordinates: with left 20, an on-screen x of 100 and rawX 90, x
     * = 90 + 20 - 100 = 10. Since 10 < 20, the touch is outside.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val FocusView = currentFocus
        if (FocusView != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) && FocusView is EditText) {
            if (!FocusView.javaClass.name.startsWith("android.webkit.")) {
                val scr = IntArray(2)
                FocusView.getLocationOnScreen(scr)
                val x: Float = ev.rawX + FocusView.left - scr[0]
                val y: Float = ev.rawY + FocusView.top - scr[1]
                if (x < FocusView.left || x > FocusView.right || y < FocusView.top || y > FocusView.bottom) {
                    val inputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(window.decorView.applicationWindowToken, 0)
                }
            }
        }
        // The event always continues to normal dispatch, so hiding the keyboard never consumes the
        // touch.
        return super.dispatchTouchEvent(ev)
    }

    override fun setToolBarTitle(title: String) {
        titleTV.text = title
    }

    override fun nameErrorMessage(msg: String) {
        nameET.error = msg
    }

    override fun phoneEmptyErrorMessage() {
        phoneET.error = resources.getString(R.string.empty_field)
    }

    override fun schoolErrorMessage(msg: String) {
        schoolET.error = msg
    }

    override fun emailErrorMessage(msg: String) {
        emailET.error = msg
    }

    override fun emailPatternErrorMessage() {
        emailET.error = resources.getString(R.string.wrong_email_format)
    }

    override fun passwordEmptyErrorMessage() {
        passwordET.error = resources.getString(R.string.empty_field)
    }

    override fun passwordNotValidErrorMessage() {
        passwordET.error = resources.getString(R.string.not_valid_password)
    }

    override fun confirmPasswordNotMatchErrorMessage() {
        confirmPaswordET.error = resources.getString(R.string.confirm_password_not_match)
    }

    /**
     * The screen always closes. After a create or social sign-up it opens HomeActivity with
     * CLEAR_TOP, and after an edit it returns to the previous screen.
     */
    override fun signUpSuccess() {
        finish()
        if (operationType == "create" || operationType == "social_register") {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        } else
            finish()
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun noStageSelected() {
        Util.showMsgDialog(this, resources.getString(R.string.no_stage_selected))
    }

    override fun noClassSelected() {
        Util.showMsgDialog(this, resources.getString(R.string.no_class_selected))
    }

    override fun noTermSelected() {
        Util.showMsgDialog(this, resources.getString(R.string.no_term_selected))
    }

    /**
     * Pre-fills the form from the cached user and relabels the button as confirm. Email stays
     * editable only for the "normal" provider. The !! requires a cached gender, and any value
     * other than 0 selects female.
     */
    private fun showOldData() {
        signUpBtn.setText(R.string.confirm)
        userData = SharedPreferenceHelper.getUserData(this)
        nameET.setText(userData?.name)
        emailET.setText(userData?.email)
        schoolET.setText(userData?.school)
        phoneET.setText(userData?.phone)
        provider = SharedPreferenceHelper.getSavedValue(this, "provider")
        if (provider != "normal") emailET.keyListener = null
        if (userData?.gender!! == 0) {
            gender = 0
            male()
        } else {
            gender = 1
            female()
        }
    }

    /**
     * Finds an ISO key whose value equals the saved code and lowercases it, then selects the first
     * row whose alpha2 equals it exactly. A match therefore needs lowercase alpha2 in
     * countries.json. When several keys share a code, the first key in HashMap iteration order is
     * used.
     */
    private fun selectOldCode() {
        val code = userData?.countryCode!!
        Log.e("code: ", code)
        val filteredMap = codesMap.filterValues { it == code }
        val key = filteredMap.keys.toTypedArray()[0].lowercase(Locale.getDefault())
        Log.e("filteredMap", "$filteredMap - $key")
        for (index in countriesCodeList.indices) {
            if (countriesCodeList[index].alpha2.equals(key, false).not()) continue
            selectedCode = code
            countryCodeSpinner.setSelection(index)
            Log.e("countryCodeSpinner", "3")
            Log.e("Equal: ", "$selectedCode - $index")
            break
        }
    }

    /**
     * Selects the country whose id equals savedCountryId. If none matches, the spinner keeps its
     * default first item.
     */
    private fun setSelectedCountry() {
        for (index in countriesList!!.indices) {
            if (countriesList!![index].id!! != savedCountryId) continue
            countrySpinner.setSelection(index)
            Log.e("countryId", "${countriesList!![index].id} - $savedCountryId - $index")
            break
        }
    }

    /**
     * Selects the cached user's country and sets userCountryUpdated only when a match is found.
     * Entries with a null id are skipped.
     */
    private fun showSelectedCountry(countryId: Int) {
        for (i in countriesList?.indices!!) {
            Log.e("countryId", "$countryId - ${countriesList!![i].id} - $i")
            if (countriesList!![i].id == null) continue
            if (countriesList!![i].id == countryId) {
                countrySpinner.setSelection(i)
                userCountryUpdated = true
                break
            }
        }
    }

    /**
     * Works like showSelectedCountry, but for stages and userStageUpdated.
     */
    private fun showSelectedStage(stagId: Int) {
        for (i in stages?.indices!!) {
            Log.e("stageId", "$stagId - ${stages!![i].id} - $i")
            if (stages!![i].id == null) continue
            if (stages!![i].id == stagId) {
                stageSpinner.setSelection(i)
                userStageUpdated = true
                break
            }
        }
    }

    /**
     * Works like showSelectedCountry, but for classes and userClassUpdated.
     */
    private fun showSelectedClass(classId: Int) {
        for (i in classes?.indices!!) {
            Log.e("classId", "$classId - ${classes!![i].id} - $i")
            if (classes!![i].id == null) continue
            if (classes!![i].id == classId) {
                classSpinner.setSelection(i)
                userClassUpdated = true
                break
            }
        }
    }

    /**
     * countriesList must be assigned before setDefaultCountryCodes reads it. A selection made here
     * fires the country listener, which starts the stage request.
     */
    override fun refreshCountries(countries: List<CountriesResponse.Data>?) {
        countriesList = countries
        setDefaultCountryCodes()
        countriesAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, countries!!)
        countrySpinner.adapter = countriesAdapter
        if (operationType == "edit" && !userCountryUpdated)
            showSelectedCountry(userData?.countries_id!!)
        else
            setSelectedCountry()

    }

    /**
     * The stored stage is selected only the first time stages arrive in edit mode. That selection
     * fires the stage listener, which requests classes.
     */
    override fun refreshStages(stages: List<StagesResponse.Data>?) {
        this.stages = stages
        stagesAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, stages!!)
        stageSpinner.adapter = stagesAdapter
        if (operationType == "edit" && !userStageUpdated) showSelectedStage(userData?.stages_id!!)
    }

    /**
     * The stored class is selected only the first time classes arrive in edit mode, so later stage
     * changes keep the user's pick.
     */
    override fun refreshClasses(classes: List<ClassesResponse.Data>?) {
        this.classes = classes
        classesAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, classes!!)
        classSpinner.adapter = classesAdapter
        if (operationType == "edit" && !userClassUpdated) showSelectedClass(userData?.classes_id!!)
    }
}
