package com.dalvovia.teacher.webservices

import android.content.Context

import com.dalvovia.teacher.base.Const

import java.io.InputStream

import org.json.JSONObject

/**
 * Posts each request body to a fixed path under the server URL from Const and returns the raw
 * response stream; reading and closing that stream are left to the caller.
 */
class WebServiceHandler {
    val constObj: Const

    init {
        // One Const per handler; the base URL is fetched again on every call through getServerUrl.
        constObj = Const()
    }

    /**
     * Paths are joined by plain concatenation, so the base must end with a slash. For example, a
     * base ending in '/' plus "Tutor/TutorLogin" yields "<base>Tutor/TutorLogin"; without the
     * slash the last base segment and "Tutor" run together.
     */
    fun getServerUrl(mContext: Context?): String {
        return constObj.getServerUrl(mContext)
    }

    /*
  * TutorLogin
  * its for tutor login
  * */
    fun getTeacherLoginDetails(
        mContext: Context?,
        jsonRequest: JSONObject?
    ): InputStream? {
        // The return type is nullable, so callers must handle a null stream; a null mContext is
        // also accepted here and passed on unchanged.
        val response: InputStream? = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/TutorLogin", jsonRequest
        )
        return response
    }

    /*
  * Get Tutor Details
  * its for get tutor details
  * */
    fun getTutorDetails(
        mContext: Context,
        jsonRequest: JSONObject?
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/GetTutorDetails", jsonRequest
        )
        return response
    }


    /*
  * Get Student Details
  * its for get Student details
  * */
    fun getTutorStudentDetails(
        mContext: Context,
        jsonRequest: JSONObject?
    ): InputStream {
        // Takes the same kind of request as getTutorDetails but posts to the separate
        // GetTutorDetails_Student path.
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/GetTutorDetails_Student", jsonRequest
        )
        return response
    }

    /*
   * Learner Competencies
   * its for get Learner Competencies
   * */
    fun getLearnerCompetencies(
        mContext: Context,
        jsonRequest: JSONObject?
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/LearnerCompetencies", jsonRequest
        )
        return response
    }

    /*
   * View Learn Journey Progress
   * its for get Learn Journey Progress data
   * */
    fun getViewLearnJourneyProgress(
        mContext: Context,
        jsonRequest: JSONObject?
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/ViewLearnJourneyProgress", jsonRequest
        )
        return response
    }

    /*
   * Learner Levels
   * its for get Learner Levels
   * */
    fun getLearnerLevels(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream {
        // From here on, the request parameter is a non-null JSONObject; the earlier methods accept
        // null.
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/LearnerLevels", jsonRequest
        )
        return response
    }


    /*
   * View SubCompetencies
   * its for get View SubCompetencies
   * */
    fun getViewSubCompetencies(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/ViewSubCompetencies", jsonRequest
        )
        return response
    }

    /*
   * View Student Learner Progress
   * its for get Student Learner Progress data
   * */
    fun getViewStudentLearnerProgress(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/ViewStudentLearnerProgress", jsonRequest
        )
        return response
    }

    /*
   * View Student Learner Levels
   * its for get Student Learner Levels
   * */
    fun getViewStudentsLearnerLevels(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/ViewStudentsLearnerLevels", jsonRequest
        )
        return response
    }

    /*
 * Forgot pwd
 * its for forgot pwd
 * */
    fun forgotPassword(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream? {
        // Nullable like the login call; a caller must check for null before reading the stream.
        val response: InputStream? = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/ForgotTutorPasscode", jsonRequest
        )
        return response
    }

    /*
* Get Lesson Plan
* its for Get Lesson Plan
* */
    fun getGetLessonPlan(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/GetLessonPlan", jsonRequest
        )
        return response
    }

    fun getLearningvaultTreeByTopicId1(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream {
        // This path sits under AdminConsole, unlike the Tutor paths used elsewhere in this
        // handler.
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "AdminConsole/GetLearningvaultTreeByTopicId1", jsonRequest
        )
        return response
    }

    /*
* Get Terms And Condition Details
* its for get Terms And Condition
* */
    fun termsAndConditions(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream? {
        // Both terms-and-conditions calls post under Account rather than Tutor, and both return a
        // nullable stream.
        val response: InputStream? = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Account/PostGetTermsAndConditions", jsonRequest
        )
        return response
    }

    /*
* Term And Condition Accept
* its for Accept Term And Condition
* */
    fun accecptTermsAndConditions(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream? {
        val response: InputStream? = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Account/PostAcceptTermsAndConditions", jsonRequest
        )
        return response
    }

    /*
* Change Password
* its for Change Password
* */
    fun getChangeTutorPassword(
        mContext: Context,
        jsonRequest: JSONObject
    ): InputStream {
        val response: InputStream = WebServiceUtils.getResponse(
            mContext,
            getServerUrl(mContext) + "Tutor/ChangeTutorPassword", jsonRequest
        )
        return response
    }
}
