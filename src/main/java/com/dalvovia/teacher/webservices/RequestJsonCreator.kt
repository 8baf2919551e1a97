/*
 * Builds the JSON request bodies for the app's web service calls, one method per call, and each
 * method returns a new JSONObject for the caller to send. The methods share no state, so they can
 * be called in any order and any number of times. Each method fills its object inside a try block.
 * Any exception from put is printed, and the object, possibly only partly filled, is still
 * returned instead of being thrown. The competency, level and progress bodies carry only their
 * ids; the others also add ChannelType Android and PlatformType NEO.
 */
package com.dalvovia.teacher.webservices

import android.content.Context

import org.json.JSONObject

/**
 * The Context argument is a plain constructor parameter, not a property, so no method can reach it
 * and the instance keeps no reference to it.
 */
class RequestJsonCreator(mContext: Context?) {

    /**
     * A null email or passcode goes into JSONObject.put, which drops the key instead of writing
     * null, so the body then lacks that field. Keys are sent exactly as spelled, turor_passcode
     * included.
     */
    fun createTutorLogin(tutor_emailId: String?, turor_passcode: String?): JSONObject {
        val json = JSONObject()
        try {
            json.put("tutor_emailId", tutor_emailId)
            json.put("turor_passcode", turor_passcode)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            // Because the error is only printed, a failure shows up just in the log, and callers
            // get the object back either way.
            e.printStackTrace()
        }

        return json
    }

    /**
     * TutorId has a capital T here, unlike the lower-case tutorId in the vault tree and password
     * bodies.
     */
    fun createGetTutorDetails(tutorId: String): JSONObject {
        val json = JSONObject()
        try {
            json.put("TutorId", tutorId)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * The ids are put as Ints, so they become JSON numbers: subjectId 3 gives "SubjectId":3, not
     * "SubjectId":"3".
     */
    fun createLearnerCompetencies(
            subjectId: Int,
            gradeId: Int,
            sectionId: Int
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("SubjectId", subjectId)
            json.put("GradeId", gradeId)
            json.put("SectionId", sectionId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * For the same three ids this produces the same body as createLearnerCompetencies.
     */
    fun createGetViewLearnJourneyProgress(
            subjectId: Int,
            gradeId: Int,
            sectionId: Int
    ): JSONObject {
        val json = JSONObject()
        try {

            json.put("SubjectId", subjectId)
            json.put("GradeId", gradeId)
            json.put("SectionId", sectionId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Again, for the same ids the output is identical to createLearnerCompetencies.
     */
    fun createGetLearnerLevels(
            subjectId: Int,
            gradeId: Int,
            sectionId: Int
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("SubjectId", subjectId)
            json.put("GradeId", gradeId)
            json.put("SectionId", sectionId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Adds StrandId and CompetencyId to the three class ids. All five are Ints, so the types will
     * not catch arguments passed in the wrong order.
     */
    fun createViewSubCompetencies(
            subjectId: Int,
            gradeId: Int,
            sectionId: Int,
            strandId: Int,
            competencyId: Int
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("SubjectId", subjectId)
            json.put("GradeId", gradeId)
            json.put("SectionId", sectionId)
            json.put("StrandId", strandId)
            json.put("CompetencyId", competencyId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Min and Max are passed through unchanged, with no check that min is at most max. For
     * example, min 0 and max 50 give "Min":0,"Max":50, so any range rule is left to the caller.
     */
    fun createViewStudentLearnerProgress(
            subjectId: Int,
            gradeId: Int,
            sectionId: Int,
            min: Int,
            max: Int
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("SubjectId", subjectId)
            json.put("GradeId", gradeId)
            json.put("SectionId", sectionId)
            json.put("Min", min)
            json.put("Max", max)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * For the same arguments this writes the same five keys and values as
     * createViewStudentLearnerProgress.
     */
    fun createViewStudentsLearnerLevels(
            subjectId: Int,
            gradeId: Int,
            sectionId: Int,
            min: Int,
            max: Int
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("SubjectId", subjectId)
            json.put("GradeId", gradeId)
            json.put("SectionId", sectionId)
            json.put("Min", min)
            json.put("Max", max)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * The topic id is sent as TopicId; the tutor key in this body is lower-case tutorId.
     */
    fun createGetLearningvaultTreeByTopicId1(
            topicId: Int, tutorId: String
    ): JSONObject {
        val json = JSONObject()
        try {
            // TopicId is put as an Int and tutorId as a String, so one becomes a JSON number and
            // the other a JSON string.
            json.put("TopicId", topicId)
            json.put("tutorId", tutorId)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * The parameters come in the order school, subject, grade, and all three are Int, so swapping
     * subjectId and gradeId in a call compiles without complaint. schoolId is the only lower-case
     * key in this body.
     */
    fun createGetLessonPlan(
            schoolId: Int, subjectId: Int, gradeId: Int
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("schoolId", schoolId)
            json.put("GradeId", gradeId)
            json.put("SubjectId", subjectId)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * The parameter is a non-null String, so the null-drops-the-key case of put cannot arise here.
     */
    fun createForgotPWDJson(user_email: String): JSONObject {

        val json = JSONObject()

        try {
            json.put("user_email", user_email)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * For the same tutorId this body matches createGetTutorDetails and
     * createPostAcceptTermsAndConditions.
     */
    fun createGetTermsAndConditions(tutorId: String): JSONObject {
        val json = JSONObject()
        try {
            json.put("TutorId", tutorId)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    fun createPostAcceptTermsAndConditions(tutorId: String): JSONObject {
        val json = JSONObject()
        try {
            json.put("TutorId", tutorId)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Both passwords are put as given in plain text, the old one under the key oldPassward and the
     * id under lower-case tutorId. Renaming either key changes the body that is sent.
     */
    fun createChangeTutorPassword(tutorid: String, oldpassword: String, newPassword: String): JSONObject {
        val json = JSONObject()
        try {
            json.put("tutorId", tutorid)
            json.put("oldPassward", oldpassword)
            json.put("newPassword", newPassword)
            json.put("ChannelType", "Android")
            json.put("PlatformType", "NEO")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json

    }

}
