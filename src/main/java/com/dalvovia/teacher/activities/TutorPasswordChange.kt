/*
 * Reads the saved password and tutor id from StorageManager and passes them, with a fixed string
 * as the third value, to activity.getChangeTutorPassword. A short toast is shown only if that call
 * returns true.
 */
package com.dalvovia.teacher.activities

import android.widget.Toast
import com.dalvovia.teacher.base.config.StorageManager

    class TutorPasswordChange(
        private val activity: MainActivity
    ) {

        suspend fun change() {
            val password = StorageManager(activity.context).getPassword()
            val tutorId = StorageManager(activity.context).getTutorId()
            val success = activity.getChangeTutorPassword(activity.context, tutorId,password ,"<NEW_PASSWORD>")
            if (success) {
                Toast.makeText(activity.context, "Password Changesd", Toast.LENGTH_SHORT).show()

            }
        }
    }
