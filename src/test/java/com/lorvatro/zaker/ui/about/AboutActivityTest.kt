/*
 * Checks the about and terms pages, both shown by AboutActivity and chosen by the operation_type
 * extra, against the test server's seeded texts. The about page is opened with the extra set
 * directly. The terms page is opened from the intent that HelpActivity's button starts, so it
 * covers the extra HelpActivity sends.
 */
package com.lorvatro.zaker.ui.about

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.home.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : BackendTest() {

    /** The page the screen loaded into its WebView, once the server answered. */
    private fun AboutActivity.page(): String {
        // The shadow records the last loadDataWithBaseURL call and stays null until the screen has
        // loaded a page.
        val web = shadowOf(findViewById<WebView>(R.id.webView))
        // Waits up to the default ten seconds; a timeout fails here instead of as a null
        // dereference below.
        assertTrue(idleUntil { web.lastLoadDataWithBaseURL != null })
        return web.lastLoadDataWithBaseURL.data
    }

    private fun AboutActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aboutAndTermsShowTheServersTextInTheCairoPage() {
        val about = Robolectric.buildActivity(AboutActivity::class.java,
            Intent(app, AboutActivity::class.java).putExtra("operation_type", "about")).setup().get()
        val page = about.page()
        assertTrue(page.contains(backend.state.seed.get("about").asString))
        // The page must point at the Cairo font asset, and the next line opens that asset so that
        // a missing font file also fails.
        assertTrue(page.contains("src: url(\"file:///android_asset/fonts/Cairo-Regular.ttf\")"))
        about.assets.open("fonts/Cairo-Regular.ttf").close()
        // The version text is compared with a fixed literal.
        assertEquals(listOf(about.getString(R.string.about_app), "اصدار 1.1.7"), listOf(about.text(R.id.titleTV), about.text(R.id.versionTV)))
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.img).visibility)

        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        help.findViewById<View>(R.id.termstBtn).performClick()
        // nextStarted() gives null if the button started nothing, and buildActivity would then get
        // no intent.
        val terms = Robolectric.buildActivity(AboutActivity::class.java, help.nextStarted()).setup().get()
        assertTrue(terms.page().contains(backend.state.seed.get("terms").asString))
        assertEquals(terms.getString(R.string.terms_conditions), terms.text(R.id.titleTV))
        // The terms page hides both the image and the version text, while the about page shows the
        // image.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.img, R.id.versionTV).map { terms.findViewById<View>(it).visibility })
    }
}
