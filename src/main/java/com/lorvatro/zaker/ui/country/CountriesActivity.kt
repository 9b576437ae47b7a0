/*
 * Shows the countries fetched by its presenter in a two-column grid and moves on to sign-up once
 * one is tapped. On create it inflates the layout and asks the presenter to load, and the
 * presenter calls back showProgressbar, hideProgressbar and updateUI. The adapter stores the
 * chosen id itself and then triggers openSignUpActivity, which forwards the operation type and,
 * for social registration, the provider details taken from the incoming intent.
 */
package com.lorvatro.zaker.ui.country

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.R
import com.lorvatro.zaker.base.BaseActivity
import com.lorvatro.zaker.ui.signup.SignUpActivity
import com.lorvatro.zaker.utils.RecyclerViewItemDecoration

class CountriesActivity: BaseActivity<CountriesPresenter>(), CountriesView {

    override fun instantiatePresenter(): CountriesPresenter {
        return CountriesPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter dispose its pending request, so no result is delivered to this
        // destroyed activity.
        presenter.onViewDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_countries)

        // get countries
        presenter.getCountriesService()
    }

    fun openSignUpActivity(){

        // Extras can be null; every getString below then yields null, and a null operation type is
        // forwarded as is.
        val extras = intent?.extras
        val startIntent: Intent
        startIntent = Intent(this@CountriesActivity, SignUpActivity::class.java)
        val operationType = extras?.getString("operation_type")
        startIntent.putExtra("operation_type", operationType)
        // Only social registration carries provider, name, email and photo; any other type passes
        // just operation_type.
        if (operationType == "social_register") {
            startIntent.putExtra("provider_id", extras?.getString("provider_id"))
            startIntent.putExtra("provider", extras?.getString("provider"))
            startIntent.putExtra("name", extras?.getString("name"))
            startIntent.putExtra("email", extras?.getString("email"))
            startIntent.putExtra("photo", extras?.getString("photo"))
        }
        // Finishing first takes this screen off the back stack, so pressing back in sign-up does
        // not return here.
        this@CountriesActivity.finish()
        this@CountriesActivity.startActivity(startIntent)
    }

    override fun showProgressbar() {
        val pb:ProgressBar = findViewById(R.id.progressBar)
        pb.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        val pb:ProgressBar = findViewById(R.id.progressBar)
        pb.visibility = View.GONE
    }

    override fun updateUI(response: List<CountriesResponse.Data>) {
        // countries grid recycler
        val numberOfColumns = 2
        val layoutManager = GridLayoutManager(this@CountriesActivity, numberOfColumns)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val adapter = CountriesAdapter(
            this@CountriesActivity,
            response,
            object : CountriesAdapter.CountryClickListener {
                override fun countrySelected(){
                    openSignUpActivity()
                }

            })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The spacing of 30 is paired with the same column count that the grid layout uses.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(RecyclerViewItemDecoration(30, numberOfColumns))
    }
}
