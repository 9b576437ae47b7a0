/*
 * Checks the country picker that comes before social sign-up. The list loads two countries from
 * the backend into a two-column grid. A tap stores the country id in shared preferences, finishes
 * the picker and starts SignUpActivity with every incoming extra passed through. The sign-up
 * spinner then shows the stored country.
 */
package com.lorvatro.zaker.ui.country

import android.content.Intent
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.row
import com.lorvatro.zaker.ui.signup.SignUpActivity
import com.lorvatro.zaker.ui.signup.openSignUp
import com.lorvatro.zaker.utils.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountriesTest : BackendTest() {
    @Test
    fun tappedCountryIsSavedAndPreselectedInSignUpWithExtrasForwarded() {
        // Every extra is a string, so the forwarded set can be compared key by key with
        // getStringExtra.
        val start = Intent(app, CountriesActivity::class.java).putExtra("operation_type", "social_register")
            .putExtra("provider_id", "g-1").putExtra("provider", "google").putExtra("name", "سعود")
            .putExtra("email", "saud@example.com").putExtra("photo", "https://img.example/s.png")
        val countries = Robolectric.buildActivity(CountriesActivity::class.java, start).setup().get()
        val list = countries.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { list.adapter?.itemCount == 2 })
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        val saudi = list.row(1)
        assertEquals("السعودية", saudi.findViewById<TextView>(R.id.nameTV).text)
        // The flag image arrives after the text, so the test waits for it separately before the
        // tap.
        assertTrue(idleUntil { saudi.findViewById<ImageView>(R.id.img).drawable != null })
        saudi.performClick()
        // Row 1 is the country whose id is 3, and the id is saved as the string "3".
        assertEquals("3", SharedPreferenceHelper.getSavedValue(app, "country_id"))
        assertTrue(countries.isFinishing)
        val signUp = countries.nextStarted()!!
        assertEquals(SignUpActivity::class.java.name, signUp.component!!.className)
        // Both sides map keys to values, so the check fails on a missing, added or changed extra.
        assertEquals(start.extras!!.keySet().associateWith { start.getStringExtra(it) },
            signUp.extras!!.keySet().associateWith { signUp.getStringExtra(it) })
        assertEquals("السعودية", openSignUp(signUp).findViewById<Spinner>(R.id.countrySpinner).selectedItem.toString())
    }
}
