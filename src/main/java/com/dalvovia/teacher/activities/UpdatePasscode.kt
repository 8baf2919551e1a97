package com.dalvovia.teacher.activities

import android.widget.Toast
import com.dalvovia.teacher.base.config.StorageManager

suspend fun ActivityDashboard.updatePasscode(newPasscodeTxtStr: String) {
    val currentPassword = StorageManager(this@updatePasscode.context).getPassword()
    val tutorId = StorageManager(this@updatePasscode.context).getTutorId()

    val updateStatus =
        getChangeTutorPassword(
            this@updatePasscode.context,
            tutorId,
            currentPassword,
            newPasscodeTxtStr,
        )

    if (updateStatus) {
        Toast.makeText(this@updatePasscode.context, "Updated successfully", Toast.LENGTH_SHORT)
            .show()
        StorageManager(this@updatePasscode.context).setPassword(newPasscodeTxtStr)

        currentPasscodeTxt.text!!.clear()
        newPasscodeTxt.text!!.clear()
        confirmPasscodeTxt.text!!.clear()
    }
}
