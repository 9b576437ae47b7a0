/*
 * Supplies spinner rows for a list of CallingCode entries. getView builds the closed row with the
 * dialing code and flag, and getDropDownView builds the open-list row, which adds the name. Both
 * inflate a fresh view on every call and find the flag drawable by the lowercased alpha2. Both
 * read the shared list by position, so assigning a new list changes what later calls show.
 */
package com.lorvatro.zaker.ui.signup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvatro.zaker.R

class CountriesCodeAdapter(val context: Context, var list: MutableList<CallingCode>) : BaseAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = mInflater.inflate(R.layout.country_code_spinner_item, parent, false)
        val callingCode = list[position]
        // Wraps the code in parentheses: code "44" shows "(44)", and a null code shows "(null)".
        view.findViewById<TextView>(R.id.codeTV).text = "(${callingCode.code})"
        // A null alpha2 throws here, before the try block; for example, "GB" becomes "gb".
        var alpha2: String = callingCode.alpha2!!.toLowerCase()
        // "do" is a reserved word and cannot be used as a resource name
        if (alpha2 == "do")
            alpha2 = "do2"

        try {
            // getIdentifier returns 0 when no drawable has that name, and loading id 0 throws; the
            // catch absorbs that.
            val drawable = context.resources.getDrawable(context.resources.getIdentifier(alpha2, "drawable", context.packageName))
            view.findViewById<ImageView>(R.id.iconImg).setImageDrawable(drawable)
        } catch (e: Exception) {
            // An entry without a flag keeps its place in the list; this row returns without an
            // icon.
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = mInflater.inflate(R.layout.country_code_list_item, parent, false)
        val callingCode = list[position]
        view.findViewById<TextView>(R.id.nameTV).text = callingCode.name
        view.findViewById<TextView>(R.id.codeTV).text = "(${callingCode.code})"
        var alpha2: String = callingCode.alpha2!!.toLowerCase()
        if (alpha2 == "do")
            alpha2 = "do2"
        try {
            val drawable = ContextCompat.getDrawable(context, context.resources.getIdentifier(alpha2, "drawable", context.packageName))
            view.findViewById<ImageView>(R.id.iconImg).setImageDrawable(drawable)
        } catch (e: Exception) {
        }
        return view
    }

    /**
     * Every position gives a null item and id 0, so callers must read entries from list by
     * position.
     */
    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int): Long = 0

    override fun getCount(): Int = list.size

}
