/*
 * Shows a short Android toast with the given message and context.
 */
package com.dalvovia.teacher.base.utils

import android.content.Context
import android.widget.Toast

open class DisplayUtils {
    fun showToast(mContext: Context, msg: String){
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

}
