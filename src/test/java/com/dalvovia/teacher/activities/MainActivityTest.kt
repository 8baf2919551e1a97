/*
 * Robolectric tests of MainActivity's request buttons. The click helper waits until the activity's
 * lifecycleScope has no child jobs left. This is how it knows that the work the buttons started is
 * done, whether it succeeded or failed. The assertions then read the toasts and the lists and maps
 * that the activity filled. The tests cover good replies from ApiStub, replies that report
 * failure, a server that does not answer and the check for the student app.
 */
package com.dalvovia.teacher.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.base.config.StorageManager
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    /**
     * Ten buttons, clicked in this order.
     */
    private val requests = intArrayOf(R.id.tutor_details, R.id.learner_competencies, R.id.viewLearnJourneyProgress,
        R.id.learnerLevels, R.id.viewSubCompetencies, R.id.viewStudentLearnerProgress, R.id.viewStudentsLearnerLevels,
        R.id.getLessonPlan, R.id.getlearningvaultbytopicid, R.id.forgotPassword)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.click(vararg ids: Int) {
        ids.forEach { findViewById<View>(it).performClick() }
        // The wait ends when no coroutine started in the scope is still running.
        idleUntil("requests") { lifecycleScope.coroutineContext.job.children.none() }
    }

    @Test
    fun eachRequestButtonToastsItsSuccessWithTheStandInsData() {
        signedInAs(MEERA_ID, "Meera Nair", "2468")
        val a = start()
        a.click(*requests)
        listOf("learner_competencies success", "view Learn journey Progress success", "Learner Levels success",
            "View SubCompetencies success", "view Student Learner Progress success", "getLessonPlan success",
            "getlearningvaultbytopicid success", "Password Changesd").forEach { assertTrue(it, ShadowToast.showedToast(it)) }
        // Ten buttons give nine toasts in all.
        assertEquals(9, ShadowToast.shownToastCount())
        // Section ids for the tutor's grade: 1999 is A and 2827 is B.
        assertEquals(mapOf(1999 to "A", 2827 to "B"), a.grade3HashMap)
        assertEquals(3, a.learnerCompetencyArrayList.size)
        assertEquals(2, a.viewLearnJourneyProgressArrayList[0]!!.Student75100)
        // Compared with a delta of zero, so the parsed value must be exactly 33.33.
        assertEquals(33.33, a.learnerLevelsArrayList[0]!!.BeginnerPercentage, 0.0)
        assertEquals(listOf(101, 102), a.viewSubCompetenciesArrayList.map { it!!.SubCompetencyId })
        assertEquals("Aarav Shah", a.learnerProgressListDataArrayList.single()!!.ChildName)
        assertEquals("Aarav Shah", a.learnerLevelsListDataArrayList.single()!!.ChildName)
        // A repeat click with the same stored passcode shows no new toast. Once setPassword
        // changes the passcode, one more toast appears.
        a.click(R.id.forgotPassword)
        assertEquals(9, ShadowToast.shownToastCount())
        StorageManager(app).setPassword("<NEW_PASSWORD>")
        a.click(R.id.forgotPassword)
        assertEquals(10, ShadowToast.shownToastCount())
    }

    @Test
    fun aReplyThatReportsFailureIsNoSuccess() {
        val a = start()
        runBlocking {
            // Called directly inside runBlocking; for these arguments the replies report failure,
            // so each call returns false.
            assertFalse(a.getViewSubCompetencies(a, 9999, 362, 1999, 1, 11))
            assertFalse(a.getLearnerCompetencies(a, 9999, 362, 1999))
            assertFalse(a.getLearningvaultTreeByTopicId1(a, 1, MEERA_ID))
        }
    }

    @Test
    fun withTheApiUnreachableEveryRequestFailsSilently() {
        // Replaces the address set in startApi with one where no server answers.
        System.setProperty("teacher.api.url", "http://127.0.0.1:9/api/")
        signedInAs(MEERA_ID, "Meera Nair", "2468")
        val a = start()
        a.click(*requests)
        // The failures show no toast and leave the lists and maps empty.
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(a.tutorDetails.isEmpty() && a.grade3HashMap.isEmpty() && a.learnerLevelsArrayList.isEmpty())
    }

    @Test
    fun checkDataOpensTheStudentAppOrToasts() {
        val a = start()
        // Makes a start throw when no activity resolves its intent, so the not-installed path
        // runs.
        shadowOf(app).checkActivities(true)
        a.click(R.id.checkData)
        assertEquals("Please install Student App", ShadowToast.getTextOfLatestToast())
        val student = Intent("com.dalvovia.inspire.activities.HomepageActivity")
        // Registering an activity for the student app's action lets the next click start it.
        shadowOf(app.packageManager).addResolveInfoForIntent(student,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "student"; name = "student.Home" } })
        a.click(R.id.checkData)
        assertEquals(student.action, shadowOf(a).nextStartedActivity.action)
    }
}
