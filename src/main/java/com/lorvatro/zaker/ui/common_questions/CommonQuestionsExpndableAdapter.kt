/*
 * Shows Faq entries in an ExpandableListView using the platform's simple list layouts. Group calls
 * read the question at the group position and child calls read the answer at that same position.
 * childPosition is ignored, which works because getChildrenCount fixes exactly one child per
 * group.
 */
package com.lorvatro.zaker.ui.common_questions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

/**
 * Each question is a group with its answer as the only child.
 */
class CommonQuestionsExpndableAdapter(val context: Context, val data: List<CommonQuestionsResponse.Faq>) :
    BaseExpandableListAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getGroupCount(): Int = data.size

    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getGroup(groupPosition: Int): Any? = data[groupPosition].question

    override fun getChild(groupPosition: Int, childPosition: Int): Any? = data[groupPosition].answer

    /**
     * Ids are plain positions and hasStableIds is false, so the list cannot track rows by id
     * across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * childPosition is always 0 here, so every child id is 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as is; text1 is overwritten on every bind, so no stale
        // question remains.
        val view = convertView ?: mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = data[groupPosition].question
        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // simple_list_item_1 also contains android.R.id.text1, so children use the same lookup as
        // groups.
        val view = convertView ?: mInflater.inflate(android.R.layout.simple_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = data[groupPosition].answer
        return view
    }
}
