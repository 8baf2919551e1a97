package com.dalvovia.teacher.activities

import android.widget.Button
import android.widget.EditText
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.base.config.StorageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : AppTest() {
    @Test
    fun signInWithUserIdAndPasscodeOpensTheDashboard() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.usernameET).setText("meera.nair@example.com")
        activity.findViewById<EditText>(R.id.passwordET).setText("2468")
        activity.findViewById<Button>(R.id.loginBtn).performClick()
        idleUntil("dashboard") { shadowOf(activity).nextStartedActivity != null || activity.isFinishing }
        assertEquals(MEERA_ID, StorageManager(app).getTutorId())
        assertEquals("Meera Nair", StorageManager(app).getTutorName())
        assertEquals("2468", StorageManager(app).getPassword())
    }
}
