/*
 * Opens CommonQuestionsActivity against the test server and checks how the FAQ answer reaches the
 * expandable list. One test builds each group's and child's view through the adapter and compares
 * their texts, in order, with the seeded faq array. The other replaces that array with an empty
 * one and expects the no-questions text and no adapter.
 */
package com.lorvatro.zaker.ui.common_questions

import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import com.google.gson.JsonArray
import com.lorvatro.zaker.BackendTest
import com.lorvatro.zaker.R
import com.lorvatro.zaker.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonQuestionsActivityTest : BackendTest() {

    private fun open() = Robolectric.buildActivity(CommonQuestionsActivity::class.java).setup().get()

    private fun View.text() = findViewById<TextView>(android.R.id.text1).text.toString()

    @Test
    fun eachQuestionIsAGroupWithItsAnswerAsTheChild() {
        val screen = open()
        val list = screen.findViewById<ExpandableListView>(R.id.expandableListView)
        // Waits until the screen has set an adapter on the list.
        assertTrue(idleUntil { list.expandableListAdapter != null })
        val adapter = list.expandableListAdapter
        val faq = backend.state.seed.getAsJsonArray("faq").map { it.asJsonObject }
        assertEquals(faq.map { it.get("question").asString to it.get("answer").asString },
            (0 until adapter.groupCount).map { i ->
                assertEquals(1, adapter.getChildrenCount(i))
                // A null convertView forces fresh inflation; the list is passed as parent so
                // layout params are built for it.
                adapter.getGroupView(i, false, null, list).text() to adapter.getChildView(i, 0, true, null, list).text()
            })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.noQuestionsTV).visibility)
    }

    @Test
    fun aCodeOtherThanOneShowsTheNoQuestionsText() {
        // add replaces the seeded faq member before the screen opens, so even the first request
        // sees the empty array.
        backend.state.seed.add("faq", JsonArray())
        val screen = open()
        assertTrue(idleUntil { screen.findViewById<View>(R.id.noQuestionsTV).visibility == View.VISIBLE })
        // The empty answer leaves the list without any adapter.
        assertNull(screen.findViewById<ExpandableListView>(R.id.expandableListView).expandableListAdapter)
    }
}
