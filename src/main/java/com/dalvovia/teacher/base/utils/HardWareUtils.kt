/*
 * Focuses the view and asks the input method manager to show the soft keyboard for it, with no
 * flags.
 */
package com.dalvovia.teacher.base.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object HardWareUtils {

    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }
}
