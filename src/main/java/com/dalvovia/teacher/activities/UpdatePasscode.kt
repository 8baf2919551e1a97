/*
 * Changes the tutor's passcode with the stored password as the current one. On success it confirms
 * with a toast, saves the new passcode and empties the three passcode fields; on failure it does
 * nothing visible.
 */
package com.dalvovia.teacher.activities

import android.widget.Toast
import com.dalvovia.teacher.base.config.StorageManager

suspend fun ActivityDashboard.updatePasscode(newPasscodeTxtStr: String) {
    val currentPassword = StorageManager(context).getPassword()
    val tutorId = StorageManager(context).getTutorId()

    val updateStatus =
        getChangeTutorPassword(
            context,
            tutorId,
            currentPassword,
            newPasscodeTxtStr,
        )

    if (updateStatus) {
        Toast.makeText(context, "Updated successfully", Toast.LENGTH_SHORT)
            .show()
        StorageManager(context).setPassword(newPasscodeTxtStr)

        currentPasscodeTxt.text!!.clear()
        newPasscodeTxt.text!!.clear()
        confirmPasscodeTxt.text!!.clear()
    }
}
