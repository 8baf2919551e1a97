/*
 * A clickable text view that works as a single-choice picker. setItems or setAdapter stores a
 * ListAdapter and shows its first item. Each click builds a new popup ListView over that adapter,
 * as wide as this view. Choosing a row updates the text, closes the popup and then notifies the
 * stored listener.
 */
package com.dalvovia.teacher.spinner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.dalvovia.teacher.R

/**
 * Shows the chosen item; a tap opens a drop-down list of the items, and picking one shows it and
 * reports it through [OnItemSelectedListener].
 */
class PBSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnItemSelectedListener<T> {
        fun onItemSelected(view: PBSpinner?, position: Int, id: Long, item: T?)
    }

    private var adapter: ListAdapter? = null
    /**
     * Held with its type argument erased, so one field can hold a listener for any item type.
     */
    private var listener: OnItemSelectedListener<Any?>? = null
    private var dropdownHeight = 0

    init {
        isClickable = true
    }

    fun <T> setItems(items: List<T>) {
        setAdapter(ArrayAdapter(context, R.layout.pb_spinner_list_item, items.toList()))
    }

    fun setAdapter(adapter: ListAdapter) {
        this.adapter = adapter
        // An empty adapter clears the text; otherwise the first item's toString() is shown, so
        // setting new items also resets the choice on display.
        text = if (adapter.isEmpty) "" else adapter.getItem(0).toString()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> setOnItemSelectedListener(listener: OnItemSelectedListener<T>?) {
        // The cast is unchecked, so the listener later gets the adapter's item exactly as getItem
        // returns it.
        this.listener = listener as OnItemSelectedListener<Any?>?
    }

    /** Bounds the drop-down to [height] pixels; 0 or less lets it wrap its items. */
    fun setDropdownHeight(height: Int) {
        dropdownHeight = height
    }

    fun setBackground(resId: Int) {
        setBackgroundResource(resId)
    }

    override fun performClick(): Boolean {
        // With no adapter set, a click only runs the normal click handling and shows no popup.
        val items = adapter ?: return super.performClick()
        val listView = ListView(context)
        listView.adapter = items
        // A height of 0 or less means WRAP_CONTENT, so the list is as tall as its rows.
        val height = if (dropdownHeight > 0) dropdownHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup is focusable, so it takes input while it is open. A new popup and ListView are
        // made on every click, and nothing is kept between clicks.
        val popup = PopupWindow(listView, width, height, true)
        popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.pb_spinner_list_bg))
        listView.setOnItemClickListener { _, _, position, id ->
            val item = items.getItem(position)
            text = item.toString()
            popup.dismiss()
            // The listener runs after the text is set and the popup is dismissed, so it already
            // sees the new choice.
            listener?.onItemSelected(this, position, id, item)
        }
        popup.showAsDropDown(this)
        return super.performClick()
    }
}
