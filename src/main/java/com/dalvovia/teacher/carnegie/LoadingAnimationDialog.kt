/*
 * Wraps a fixed dialog that has no title and the custom layout, and that the user cannot cancel.
 * Create it once, then call showDialog and hideDialog around the work.
 */
package com.dalvovia.teacher.carnegie

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.dalvovia.teacher.R

class LoadingAnimationDialog {
    private var context: Context?
    private var dialog: Dialog

    constructor(cntx: Context?) {
        context = cntx
        // A null context throws here.
        dialog = Dialog(context!!, R.style.AppCompatAlertDialogStyle)
        // This must run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_custom)
    }

    fun showDialog() {
        dialog.show()
    }

    fun hideDialog() {
        dialog.dismiss()
    }
}
