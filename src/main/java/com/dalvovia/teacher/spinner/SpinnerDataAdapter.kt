/*
 * Renders each string of the list as a row inflated from spinner_layout and forwards a tap on a
 * row to the itemSelected callback, along with the row's text and index.
 */
package com.dalvovia.teacher.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.teacher.R

/**
 * Shows a list of strings and reports the clicked entry and its position through [itemSelected].
 */
class SpinnerDataAdapter(
        var list: ArrayList<String>,
        var positionSelected: Int,
        var itemSelected: (String, Int) -> Unit
) : RecyclerView.Adapter<SpinnerDataAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.spinner_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.textView.text = list[position]

        // Each bind sets a new listener that replaces the old one, so a recycled row reports the
        // position it was last bound to.
        holder.mParent.setOnClickListener {
            itemSelected(list[position], position)
        }

    }



    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        /**
         * Both ids must exist in spinner_layout. A null from findViewById assigned to these
         * non-null vals throws when the holder is built.
         */
        val mParent: ConstraintLayout = itemView.findViewById(R.id.mParent)
        val textView: TextView = itemView.findViewById(R.id.tv_filter_data)

    }

}
