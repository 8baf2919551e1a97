/*
 * Robolectric tests of LoginActivity's sign-in paths against ApiStub. They cover user id and
 * passcode, the terms panel for a tutor who has not accepted the terms, the forgotten-passcode
 * dialogs, the Google sign-in card, the contact-us links, and the skip for a tutor already signed
 * in. Replies arrive asynchronously, so the tests poll with idleUntil for a started activity, a
 * toast, the terms panel or a dialog. Success is read from the next started activity and from what
 * StorageManager holds afterwards.
 */
package com.dalvovia.teacher.activities

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.base.config.StorageManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Fills both fields and presses login, returning the activity so callers can wait on its
     * result.
     */
    private fun signIn(user: String, pass: String) = login().apply {
        findViewById<EditText>(R.id.usernameET).setText(user)
        findViewById<EditText>(R.id.passwordET).setText(pass)
        findViewById<Button>(R.id.loginBtn).performClick()
    }

    private fun awaitDashboard(a: Activity) {
        // The wait only peeks, so the started intent is still there for the assertion that takes
        // it.
        idleUntil("dashboard") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(ActivityDashboard::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * The account has only an e-mail address, and that is enough for the tutor to be looked up.
     */
    private fun account(email: String) = GoogleSignInAccount.fromAccount(Account(email, "com.google"))

    @Test
    fun signInWithUserIdAndPasscodeOpensTheDashboard() {
        val activity = signIn("meera.nair@example.com", "2468")
        awaitDashboard(activity)
        // The login activity finishes itself on success.
        assertTrue(activity.isFinishing)
        // A full sign-in stores the id, name, passcode, accepted terms and the login flag.
        StorageManager(app).run {
            assertEquals(MEERA_ID, getTutorId())
            assertEquals("Meera Nair", getTutorName())
            assertEquals("2468", getPassword())
            assertTrue(isTermsAndConditionEnabled())
            assertTrue(getsUserLogin())
        }
    }

    @Test
    fun signInToastsEmptyFieldsAndWrongCredentials() {
        val a = login()
        val button = a.findViewById<Button>(R.id.loginBtn)
        // An empty user id and then an empty passcode are refused at once, with no wait for any
        // reply.
        button.performClick()
        assertEquals("Please enter a valid user id", toast())
        a.findViewById<EditText>(R.id.usernameET).setText("meera.nair@example.com")
        button.performClick()
        assertEquals("Please enter your passcode", toast())
        a.findViewById<EditText>(R.id.passwordET).setText("1111")
        button.performClick()
        // A wrong passcode is only known once the API answers, so this waits for the toast.
        idleUntil("toast") { toast() == "User id or Password is incorrect" }
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(StorageManager(app).getsUserLogin())
    }

    @Test
    fun termsShowAfterSignInAndAgreeingOpensTheDashboard() {
        // This tutor has not accepted the terms, so sign-in stops at the agreement panel instead
        // of the dashboard.
        val a = signIn("ravi.kumar@example.com", "1357")
        idleUntil("terms") { a.findViewById<View>(R.id.userAgreement_container).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.loginContainer).visibility)
        assertTrue(a.findViewById<TextView>(R.id.userAgreement_text).text.contains("By using this app you agree"))
        // The id is already stored, but the terms and login flags stay false until the tutor
        // agrees.
        StorageManager(app).run {
            assertEquals(RAVI_ID, getTutorId())
            assertFalse(isTermsAndConditionEnabled())
            assertFalse(getsUserLogin())
        }
        val agree = a.findViewById<Button>(R.id.useragreement_agreebtn)
        val check = a.findViewById<CheckBox>(R.id.userGreement_check)
        agree.performClick()
        // Pressing agree without the box checked only toasts.
        assertEquals("Please accept the terms and conditions", toast())
        check.isChecked = true
        // The agree button's colour follows the check box both ways.
        assertEquals(a.getColor(R.color.user_aggreement), (agree.background as ColorDrawable).color)
        check.isChecked = false
        assertEquals(a.getColor(R.color.user_aggreement_disable), (agree.background as ColorDrawable).color)
        check.isChecked = true
        agree.performClick()
        awaitDashboard(a)
        assertTrue(StorageManager(app).getsUserLogin())
        // Only the login flag is cleared before signing in again. This time the tutor reaches the
        // dashboard without the terms panel.
        StorageManager(app).setUserLogin(false)
        awaitDashboard(signIn("ravi.kumar@example.com", "1357"))
    }

    @Test
    fun forgotPasscodeShowsTheSentDialog() {
        val a = login()
        a.findViewById<EditText>(R.id.usernameET).setText("meera.nair@example.com")
        a.findViewById<View>(R.id.forgotPassword_txt).performClick()
        // The dialog appears only after the API answers.
        idleUntil("dialog") { ShadowDialog.getLatestDialog() != null }
        val d = ShadowDialog.getLatestDialog()
        assertEquals("An email has been sent to your Email id. Please check your inbox.",
            d.findViewById<TextView>(R.id.tvDescription).text.toString())
        d.findViewById<Button>(R.id.yesBtn).performClick()
        // The dialog's yes button closes it.
        assertFalse(d.isShowing)
    }

    @Test
    fun forgotPasscodeRejectsEmptyAndUnknownUserIds() {
        val a = login()
        // An empty id is refused with a toast before any request, so no dialog appears.
        a.findViewById<View>(R.id.forgotPassword_txt).performClick()
        assertEquals("Enter Valid User Id", toast())
        assertNull(ShadowDialog.getLatestDialog())
        a.findViewById<EditText>(R.id.usernameET).setText("nobody@example.com")
        a.findViewById<View>(R.id.forgotPassword_txt).performClick()
        idleUntil("dialog") { ShadowDialog.getLatestDialog() != null }
        // An unknown id still gets a dialog, with the invalid-id text in place of the sent-mail
        // text.
        assertEquals("Please enter valid user id",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun gmailCardSignsInWithTheAccountOfTheSignInResult() {
        val a = login()
        a.findViewById<View>(R.id.gmailSignLayout).performClick()
        // The card starts an activity for a result. The test answers that request itself instead
        // of running it.
        val request = shadowOf(a).nextStartedActivityForResult
        // Clearing the queue keeps the sign-in request from being read as the dashboard start.
        shadowOf(a).clearNextStartedActivities()
        // The reply carries the account under the googleSignInAccount extra.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account("meera.nair@example.com")))
        awaitDashboard(a)
        assertEquals(MEERA_ID, StorageManager(app).getTutorId())
    }

    @Test
    fun gmailCardToastsAFailedResultAndUsesAnAccountAlreadySignedIn() {
        val a = login()
        val card = a.findViewById<View>(R.id.gmailSignLayout)
        card.performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        // A cancelled result only toasts.
        assertEquals("Sign in failed", toast())
        try {
            // After zbn records the second tutor's account, a click on the card signs in with it
            // and reaches that tutor's terms panel.
            zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account("ravi.kumar@example.com"))
            shadowOf(a).clearNextStartedActivities()
            card.performClick()
            idleUntil("terms") { a.findViewById<View>(R.id.userAgreement_container).visibility == View.VISIBLE }
            assertEquals(RAVI_ID, StorageManager(app).getTutorId())
        } finally {
            // zbd is in finally, so it runs even when an assertion fails.
            zbn.zbc(app).zbd()
        }
    }

    @Test
    fun contactUsTogglesAndItsLinksOpenTheBrowser() {
        val a = login()
        val panel = a.findViewById<View>(R.id.layoutContactUS)
        a.findViewById<View>(R.id.txtContactUs).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        // A second click hides the panel again.
        a.findViewById<View>(R.id.txtContactUs).performClick()
        assertEquals(View.GONE, panel.visibility)
        // Each link opens a view intent whose URL contains the given word.
        for ((id, word) in listOf(R.id.txtPrivacypolicy to "privacy", R.id.txtLegal to "Legal", R.id.txtCookiePolicy to "cookie")) {
            a.findViewById<View>(id).performClick()
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString!!.contains(word))
        }
    }

    @Test
    fun signedInTutorGoesStraightToTheDashboard() {
        // With the login flag already set, creating the activity forwards straight away, with no
        // request to wait for.
        StorageManager(app).setUserLogin(true)
        val a = login()
        assertEquals(ActivityDashboard::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertTrue(a.isFinishing)
    }
}
