/*
 * Robolectric tests of ActivityDashboard, driven through its own views and fields, with replies
 * coming from ApiStub. Each test signs a tutor in through storage and resets the activity's static
 * grade and fragment state. It then builds the activity and waits until a FragmentDashboard sits
 * in the frame layout. Helpers pick a grade from the filter RecyclerView, pick a section or
 * subject from the PBSpinner popups, tap tiles, run drawer items and fill the passcode form.
 * Assertions read the static required ids, the header, the top fragment and the toasts.
 */
package com.dalvovia.teacher.activities

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.core.view.GravityCompat
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.base.config.StorageManager
import com.dalvovia.teacher.fragments.FragmentDashboard
import com.dalvovia.teacher.fragments.FragmentLearnerLevel
import com.dalvovia.teacher.fragments.FragmentLearnerProgress
import com.dalvovia.teacher.fragments.LearnJourneyFragment
import com.dalvovia.teacher.fragments.LearnerCompetenciesFragment
import com.dalvovia.teacher.spinner.PBSpinner
import com.dalvovia.teacher.spinner.SpinnerDataAdapter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ActivityDashboardTest : AppTest() {
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Text of the most recent toast, read fresh on each use.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()

    private fun open(id: String = MEERA_ID, name: String = "Meera Nair", pass: String = "2468"): ActivityDashboard {
        // These companion values are static and would otherwise carry one test's grade and
        // fragment into the next, so they are reset before building.
        ActivityDashboard.requireGradeId = 0
        ActivityDashboard.currentFragment = ""
        signedInAs(id, name, pass)
        val a = Robolectric.buildActivity(ActivityDashboard::class.java).setup().get()
        // Loading is asynchronous, so this waits until the dashboard fragment is on top rather
        // than assuming that setup put it there.
        idleUntil("dashboard") { top(a) is FragmentDashboard }
        return a
    }

    /**
     * The fragment currently shown in the frame layout, or null when none was added.
     */
    private fun top(a: ActivityDashboard) = a.supportFragmentManager.findFragmentById(R.id.frameLayout)

    /**
     * The three companion ids in the order grade, section, subject. For example, grade 1 with
     * section A gives [362, 1999, 1008].
     */
    private fun ids() = with(ActivityDashboard) { listOf(requireGradeId, requiredSectionId, requiredSubjectId) }

    /**
     * Keeps the looper running for about half a second. It is used where the expected outcome is
     * that nothing happens, so there is no condition to poll.
     */
    private fun settle() {
        val end = System.currentTimeMillis() + 500
        idleUntil { System.currentTimeMillis() > end }
    }

    /**
     * Clicking the grade spinner reveals rv_filter. The row is then found by its text in the
     * SpinnerDataAdapter list and clicked through its view holder.
     */
    private fun chooseGrade(a: ActivityDashboard, grade: String) {
        a.gradeSpinner.performClick()
        // The short timed idle lets the list lay out, so findViewHolderForAdapterPosition has a
        // holder to return.
        looper.idleFor(Duration.ofMillis(100))
        val pos = (a.rv_filter.adapter as SpinnerDataAdapter).list.indexOf(grade)
        a.rv_filter.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        looper.idle()
    }

    private fun pick(s: PBSpinner, item: String) {
        s.performClick()
        // PBSpinner builds a new popup on every click, so the latest popup's ListView is the one
        // just opened.
        val lv = shadowOf(app).latestPopupWindow.contentView as ListView
        val pos = (0 until lv.adapter.count).first { lv.adapter.getItem(it) == item }
        // performItemClick goes through the list's item click listener, the same path as a tap,
        // with the position used as the id.
        lv.performItemClick(lv.adapter.getView(pos, null, lv), pos, pos.toLong())
        looper.idle()
    }

    /**
     * Tiles are looked up in the view of the fragment currently on top.
     */
    private fun tile(a: ActivityDashboard, id: Int) {
        top(a)!!.requireView().findViewById<View>(id).performClick()
        looper.idle()
    }

    private fun nav(a: ActivityDashboard, id: Int) {
        // Runs the drawer menu item as if it were selected, without opening the drawer first.
        a.navigationView.menu.performIdentifierAction(id, 0)
        looper.idle()
    }

    /**
     * Fills the three passcode fields and presses update, then drains the looper for the local
     * checks.
     */
    private fun update(a: ActivityDashboard, current: String, new: String, confirm: String) {
        a.currentPasscodeTxt.setText(current)
        a.newPasscodeTxt.setText(new)
        a.confirmPasscodeTxt.setText(confirm)
        a.updatePassccodeBtn.performClick()
        looper.idle()
    }

    @Test
    fun opensWithTutorNameAfterLoadingDetailsAndStudents() {
        val a = open()
        // Students arrive apart from the tutor details, so this also waits for them before
        // asserting on both.
        idleUntil("students") { a.isStudentMapped }
        assertEquals("Meera Nair", a.txtUserName.text.toString())
        assertEquals("Dashboard", a.txtHeader.text.toString())
        // Grade names map to grade ids: grade 1 is 362 and grade 2 is 363.
        assertEquals(mapOf("1" to 362, "2" to 363), a.gradeHashMap)
        assertEquals(listOf("1", "2"), a.gradeNameArrayList)
        assertEquals(4, a.tutorDetails.size)
        assertEquals(625, StorageManager(app).getSchoolId())
        // Only one student comes back for this tutor.
        assertEquals("g1a.demo", a.studentDetails.single().StudentId)
    }

    @Test
    fun anUnknownTutorGetsNoDashboardAndThePlaceholderGradeChangesNothing() {
        ActivityDashboard.requireGradeId = 0
        ActivityDashboard.currentFragment = ""
        signedInAs("no-such-tutor", "Nobody", "0000")
        val a = Robolectric.buildActivity(ActivityDashboard::class.java).setup().get()
        // Nothing useful arrives for an unknown tutor, so the test waits a fixed time and then
        // checks that no fragment was added.
        settle()
        assertEquals(null, top(a))
        assertEquals(listOf("Select"), a.gradeNameArrayList)
        // Choosing the placeholder row leaves the selected grade empty and the grade id at 0.
        chooseGrade(a, "Select")
        assertEquals("", a.gradeSelected)
        assertEquals(0, ActivityDashboard.requireGradeId)
    }

    @Test
    fun gradeDropDownSetsRequiredIdsAndReloadsTheReport() {
        val a = open()
        // Kept to show that choosing a grade replaces the dashboard with a new instance.
        val first = top(a)
        chooseGrade(a, "1")
        assertEquals("1", a.tv_spinner_data.text.toString())
        assertEquals(View.GONE, a.rv_filter.visibility)
        // Grade 1 resolves to grade 362, its first section A (1999) and that section's first
        // subject, Science (1008).
        assertEquals(listOf(362, 1999, 1008), ids())
        assertEquals("Science", ActivityDashboard.requiredSubjectName)
        assertEquals("A", a.sectionSpinner.text.toString())
        assertEquals("Science", a.subjectSpinner.text.toString())
        assertTrue(top(a) is FragmentDashboard)
        assertNotSame(first, top(a))
        // A report is opened first, so the next grade change can be seen to reload that report
        // type rather than go back to the dashboard.
        tile(a, R.id.imgLearnerLevel)
        val report = top(a)
        chooseGrade(a, "2")
        // After grade 2 is chosen the list holds only grade 1, so the chosen grade is left out of
        // the drop-down.
        assertEquals(listOf("1"), a.gradeNameArrayList)
        assertEquals(listOf(363, 2835, 1008), ids())
        assertTrue(top(a) is FragmentLearnerLevel)
        assertNotSame(report, top(a))
    }

    @Test
    fun sectionAndSubjectSpinnersKeepTheChosenClass() {
        val a = open()
        chooseGrade(a, "1")
        // Section B of grade 1 is 2827, and its first subject, English (1002), replaces Science.
        pick(a.sectionSpinner, "B")
        assertEquals(listOf(362, 2827, 1002), ids())
        assertEquals("English", a.subjectSpinner.text.toString())
        // Going back to A restores Science (1008), so the subject follows the section every time.
        pick(a.sectionSpinner, "A")
        assertEquals(listOf(362, 1999, 1008), ids())
        // Changing only the subject keeps the grade and section ids.
        pick(a.subjectSpinner, "English")
        assertEquals(listOf(362, 1999, 1002), ids())
        assertEquals("English", ActivityDashboard.requiredSubjectName)
    }

    @Test
    fun tilesOpenTheReportsOnceAGradeIsChosen() {
        val a = open()
        val shown = ShadowToast.shownToastCount()
        // With no grade chosen, each tile only toasts and the dashboard stays on top.
        listOf(R.id.imgLearnerProgress, R.id.imgLearnerLevel, R.id.imgLearnerCompetencies).forEach { tile(a, it) }
        assertEquals(shown + 3, ShadowToast.shownToastCount())
        assertEquals("Please select a grade.", toast)
        assertTrue(top(a) is FragmentDashboard)
        chooseGrade(a, "1")
        // Each tile sets its header and fragment, and imgHome returns to the dashboard before the
        // next tile is tried.
        listOf(
            Triple(R.id.imgLearnerProgress, "Learner Progress", FragmentLearnerProgress::class.java),
            Triple(R.id.imgLearnerLevel, "Learner Level", FragmentLearnerLevel::class.java),
            Triple(R.id.imgLearnerCompetencies, "Learner Competencies", LearnerCompetenciesFragment::class.java),
        ).forEach { (id, header, type) ->
            tile(a, id)
            assertEquals(header, a.txtHeader.text.toString())
            assertTrue(type.isInstance(top(a)))
            a.imgHome.performClick()
            looper.idle()
        }
    }

    @Test
    fun drawerItemsSwitchPanelsAndLogoutSignsOut() {
        val a = open()
        a.imgMenu.performClick()
        // The drawer opens with an animation, so each pass moves the clock on and forces
        // computeScroll until the drawer reports itself open.
        idleUntil("drawer") {
            looper.idleFor(Duration.ofMillis(20))
            a.drawerLayout.computeScroll()
            a.drawerLayout.isDrawerOpen(GravityCompat.START)
        }
        // The learner journey also needs a grade first.
        nav(a, R.id.nav_learn_journey)
        assertEquals("Please select a grade.", toast)
        // Change password hides the fragment frame and shows the passcode form in its place.
        nav(a, R.id.nav_change_password)
        assertEquals(View.VISIBLE, a.forgot_password_containter.visibility)
        assertEquals(View.GONE, a.frameLayout.visibility)
        nav(a, R.id.nav_dashboard)
        assertEquals(View.GONE, a.forgot_password_containter.visibility)
        assertEquals(View.VISIBLE, a.frameLayout.visibility)
        assertTrue(top(a) is FragmentDashboard)
        chooseGrade(a, "1")
        nav(a, R.id.nav_learn_journey)
        assertTrue(top(a) is LearnJourneyFragment)
        assertEquals("Learner Journey", a.txtHeader.text.toString())
        // Logout clears the login flag, starts LoginActivity and finishes the dashboard.
        nav(a, R.id.nav_logout)
        assertFalse(StorageManager(app).getsUserLogin())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun changePasswordStoresTheNewPasscode() {
        val a = open()
        nav(a, R.id.nav_change_password)
        // The current value matches the 2468 the tutor was signed in with.
        update(a, "2468", "1111", "1111")
        // The stored passcode changes only after the API replies, so the wait is on storage.
        idleUntil("update") { StorageManager(app).getPassword() == "1111" }
        assertEquals("Updated successfully", toast)
        // All three fields are cleared after success.
        assertEquals("", "${a.currentPasscodeTxt.text}${a.newPasscodeTxt.text}${a.confirmPasscodeTxt.text}")
    }

    @Test
    fun changePasswordGivesEachMessageAndKeepsPasscodeTheApiRefuses() {
        // Signed in with 9999, so a local mismatch can be told apart from an API refusal.
        val a = open(pass = "9999")
        nav(a, R.id.nav_change_password)
        // Each row holds current, new and confirm values and the expected toast, several of which
        // end in a space. The rows cover an empty current value, an empty new value, an empty
        // confirm value, a current value that differs from the stored 9999, and a new value that
        // differs from the confirm value.
        listOf(
            listOf("", "1", "1", "Please enter current password "),
            listOf("9999", "", "1", "Please enter new password "),
            listOf("9999", "1", "", "Please enter confirm password "),
            listOf("2468", "1", "1", "Current password is not correct"),
            listOf("9999", "1", "2", "New password and confirm password are not matching"),
        ).forEach { (c, n, f, msg) ->
            update(a, c, n, f)
            assertEquals(msg, toast)
        }
        val shown = ShadowToast.shownToastCount()
        // These values pass every local check, but the API refuses them. The test then sees no new
        // toast, and the stored passcode stays 9999.
        update(a, "9999", "1111", "1111")
        settle()
        assertEquals(shown, ShadowToast.shownToastCount())
        assertEquals("9999", StorageManager(app).getPassword())
    }

    @Test
    fun studentAppOpensByDeepLinkOrItsStorePage() {
        val a = open()
        idleUntil("students") { a.isStudentMapped }
        chooseGrade(a, "1")
        // Without the student app installed, the click opens its store page.
        a.navigate_to_student_img.performClick()
        assertEquals(
            "https://play.google.com/store/apps/details?id=com.dalvovia.inspire&hl=en_US",
            shadowOf(a).nextStartedActivity.dataString,
        )
        // Registering the package makes the activity treat the student app as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.dalvovia.inspire" })
        a.navigate_to_student_img.performClick()
        val link = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("com.dalvovia.inspire", link.`package`)
        // The link carries the grade's student id and a passcode from the stub's data; only the
        // start of the link is checked.
        assertTrue(link.dataString!!.startsWith("http://teacherlogin?userId=g1a.demo&password=4321&fromTeacher=true"))
    }

    @Test
    fun studentAppToastsWithoutAStudentForTheGradeOrAnyMapped() {
        var a = open()
        idleUntil("students") { a.isStudentMapped }
        // Checked before any grade is chosen.
        a.navigate_to_student_img.performClick()
        assertEquals("Please select grade", toast)
        // Grade 2 has no student in the data, so the same toast appears.
        chooseGrade(a, "2")
        a.navigate_to_student_img.performClick()
        assertEquals("Please select grade", toast)
        // A second tutor with no mapped students. After the fixed wait, the click toasts and
        // starts no activity.
        a = open(RAVI_ID, "Ravi Kumar", "1357")
        settle()
        a.navigate_to_student_img.performClick()
        assertEquals("No Student is Mapped", toast)
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun backAndHomeRestoreHeaderAndDashboard() {
        val a = open()
        chooseGrade(a, "1")
        // A report tile shows the back button.
        tile(a, R.id.imgLearnerProgress)
        assertEquals(View.VISIBLE, a.imgBackBtn.visibility)
        // Back from a report returns to the dashboard with its header and menu icon and does not
        // finish the activity.
        a.imgBackBtn.performClick()
        looper.idle()
        assertTrue(top(a) is FragmentDashboard)
        assertEquals("Dashboard", a.txtHeader.text.toString())
        assertEquals(View.GONE, a.imgHome.visibility)
        assertEquals(View.VISIBLE, a.imgMenu.visibility)
        assertFalse(a.isFinishing)
        nav(a, R.id.nav_change_password)
        // Home from the passcode form brings back the frame, the second header row and the
        // dashboard.
        a.imgHome.performClick()
        looper.idle()
        assertEquals(View.GONE, a.forgot_password_containter.visibility)
        assertEquals(View.VISIBLE, a.frameLayout.visibility)
        assertEquals(View.VISIBLE, a.headerRow2.visibility)
        assertTrue(top(a) is FragmentDashboard)
        // Back on the dashboard itself finishes the activity.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun bindDataSetsSpinnerAdaptersAndAddsTheDashboard() {
        val a = open()
        chooseGrade(a, "1")
        // Section B is picked first, so that the reset done by bindData can be seen.
        pick(a.sectionSpinner, "B")
        // bindData restores both grades, puts the section back to A, shows English on the subject
        // spinner and adds a dashboard under the tag dashboard.
        a.bindData()
        looper.idle()
        assertEquals(listOf("1", "2"), a.gradeNameArrayList)
        assertEquals("A", a.sectionSpinner.text.toString())
        assertEquals("English", a.subjectSpinner.text.toString())
        assertTrue(a.supportFragmentManager.findFragmentByTag("dashboard") is FragmentDashboard)
    }
}
