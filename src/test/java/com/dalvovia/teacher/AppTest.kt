/*
 * The shared base for the Robolectric tests. Before each test it starts a new ApiStub and
 * publishes its base URL through the teacher.api.url system property. After each test it clears
 * that property and stops the stub. Subclasses wait on asynchronous app work with idleUntil and
 * store a signed-in tutor with signedInAs.
 */
package com.dalvovia.teacher

import android.os.Looper
import com.dalvovia.teacher.base.config.StorageManager
import com.dalvovia.teacher.stub.ApiStub
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Base of the app's tests: a fresh API stand-in on loopback for each test, the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var api: ApiStub
    /**
     * Looked up on each use, so it always returns the application of the current test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApi() {
        api = ApiStub.start()
        System.setProperty("teacher.api.url", api.baseUrl())
    }

    @After
    fun stopApi() {
        // The property is cleared before the stop, so no later code reads the address of a stopped
        // server.
        System.clearProperty("teacher.api.url")
        api.stop()
    }

    /** Runs the main looper until [done] holds (the app's IO work answers on it), or fails. */
    fun idleUntil(what: String = "condition", done: () -> Boolean) {
        // Polls for up to 15 seconds. Each pass drains the main looper, checks the condition, then
        // sleeps 10 ms so background threads can progress.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** What a sign-in stores (J1), for screens that follow it. */
    fun signedInAs(tutorId: String, name: String, passcode: String) {
        // Writes straight to the app's storage. A screen opened afterwards then finds a signed-in
        // tutor who has already accepted the terms, without going through the login screen.
        StorageManager(app).apply {
            setTutorId(tutorId)
            setTutorName(name)
            setPassword(passcode)
            setTermsAndConditionsStatus(true)
            setUserLogin(true)
        }
    }

    companion object {
        /**
         * Tutor ids that the stub's replies answer for; the tests compare stored and requested ids
         * against them.
         */
        const val MEERA_ID = "f78e4946-97bc-4def-a70f-1e7d93ebc842"
        const val RAVI_ID = "d6263476-7f40-4931-8820-f3f96b558ea1"
    }
}
