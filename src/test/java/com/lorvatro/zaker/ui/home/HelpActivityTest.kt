/*
 * Opens HelpActivity without a backend and taps its three buttons in turn. The about and terms
 * buttons both start AboutActivity, told apart only by operation_type "about" or "terms". The
 * common questions button starts CommonQuestionsActivity with no operation_type.
 */
package com.lorvatro.zaker.ui.home

import android.widget.TextView
import com.lorvatro.zaker.R
import com.lorvatro.zaker.nextStarted
import com.lorvatro.zaker.ui.about.AboutActivity
import com.lorvatro.zaker.ui.common_questions.CommonQuestionsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {

    @Test
    fun helpOpensAboutTermsAndCommonQuestions() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertEquals(help.getString(R.string.help), help.findViewById<TextView>(R.id.titleTV).text.toString())
        // Each tap is followed by reading the started intent, so the order of the three ids sets
        // the order of the expected pairs.
        val opened = listOf(R.id.aboutAppBtn, R.id.termstBtn, R.id.commonQuestBtn).map {
            help.findViewById<TextView>(it).performClick()
            help.nextStarted()!!.let { intent -> intent.component!!.className to intent.getStringExtra("operation_type") }
        }
        assertEquals(listOf(AboutActivity::class.java.name to "about", AboutActivity::class.java.name to "terms",
            CommonQuestionsActivity::class.java.name to null), opened)
    }
}
