/*
 * Checks that the account screen shows the signed-in account's name and email, and that its logout
 * button does three things: it finishes the screen, starts the login screen and clears the last
 * signed-in account. The account is written both to sign-in storage and to the library's cache
 * before the activity is built, because the screen reads it during setup.
 */
package com.dalvovia.teacher.activities

import android.view.View
import android.widget.TextView
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.auth.api.signin.internal.zbn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SampleActivityTest : AppTest() {
    @Test
    fun showsTheSignedInAccountAndLogoutReturnsToLogin() {
        // The expiration time is set to half of Long.MAX_VALUE so the account never counts as
        // expired during the test. The parse result is forced non-null.
        val account = GoogleSignInAccount.zab("""{"id":"1","email":"meera.nair@example.com","displayName":"Meera Nair",
            "expirationTime":"${Long.MAX_VALUE / 2}","obfuscatedIdentifier":"1","grantedScopes":["email"]}""")!!
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN)
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account) // the library's cache, read once per JVM
        val a = Robolectric.buildActivity(SampleActivity::class.java).setup().get()
        assertEquals("Meera Nair", a.findViewById<TextView>(R.id.textView).text.toString())
        assertEquals("meera.nair@example.com", a.findViewById<TextView>(R.id.textView2).text.toString())
        a.findViewById<View>(R.id.logout_btn).performClick()
        // The test polls until the activity is finishing, and only then checks which activity it
        // started.
        idleUntil("logout") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertNull(GoogleSignIn.getLastSignedInAccount(app))
    }
}
