/*
 * Binds each country to a list item that shows its name and a flag image loaded by Glide. Tapping
 * an item saves that country's id as a string under "country_id" in shared preferences and then
 * notifies the listener. The listener receives no data, so whoever handles it has to read the
 * choice from preferences.
 */
package com.lorvatro.zaker.ui.country

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorvatro.zaker.R
import com.lorvatro.zaker.utils.SharedPreferenceHelper

/** Param.
* 1- Activity context
* 2- list of items * */

class CountriesAdapter(
    val context: Activity,
    val data: List<CountriesResponse.Data>,
    private val countryListener: CountryClickListener
) : RecyclerView.Adapter<CountriesAdapter.CustomHolder>(){

    override fun getItemCount(): Int {
        return data.size
    }

    /** On view holder created.
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomHolder {
        // attachToRoot is false because RecyclerView attaches the view itself, while parent still
        // supplies layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.countries_list_item, parent, false)
        return CustomHolder(view)
    }

    /** On view holder binding.
     * */
    override fun onBindViewHolder(holder: CustomHolder, position: Int) {
        val view = holder.itemView
        val item = data[position]
        // bind
        view.findViewById<TextView>(R.id.nameTV).text = item.name

        Glide.with(context)
            .load(item.flag)
            .into(view.findViewById<ImageView>(R.id.img))

        // click listeners
        view.setOnClickListener {
            // Uses the position captured at bind time, and a null id is saved as the string
            // "null".
            val countryId = data[position].id
            SharedPreferenceHelper.saveValue(context, "country_id", countryId.toString())
            countryListener.countrySelected()
        }
    }

    /** Country click listener
     * */
    interface CountryClickListener {
        fun countrySelected()
    }

    /**
     * Holds no view references, so views are looked up again on every bind.
     */
    inner class CustomHolder(itemView: View): RecyclerView.ViewHolder(itemView)


}
