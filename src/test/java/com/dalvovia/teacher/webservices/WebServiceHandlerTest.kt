/*
 * Runs the tutor-details request against a running API: a known tutor's reply succeeds with school
 * 625 on its first row, and an unknown id gets a failure reply. Once the API is stopped, the same
 * call yields an empty string and a passcode change returns false.
 */
package com.dalvovia.teacher.webservices

import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.activities.changeTutorPasswordRequest
import com.dalvovia.teacher.base.utils.StringUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WebServiceHandlerTest : AppTest() {
    private fun details(tutorId: String) = StringUtils.convertStreamToString(
        WebServiceHandler().getTutorDetails(app, RequestJsonCreator(app).createGetTutorDetails(tutorId))
    )

    @Test
    fun requestSucceedsAndAStoppedApiGivesTheCallerItsFailurePath() {
        val reply = JSONObject(details(MEERA_ID))
        assertTrue(WebServiceUtils.isSuccess(reply))
        assertEquals(625, reply.getJSONArray("data").getJSONObject(0).getInt("schoolId"))
        assertFalse(WebServiceUtils.isSuccess(JSONObject(details("unknown"))))
        api.stop()
        assertEquals("", details(MEERA_ID))
        assertFalse(changeTutorPasswordRequest(app, MEERA_ID, "2468", "1111"))
    }
}
