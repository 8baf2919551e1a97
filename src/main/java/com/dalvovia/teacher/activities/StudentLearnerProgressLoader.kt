/*
 * Loads learner progress for a subject, grade and section between min and max and stores it on
 * MainActivity. load() sends the request with a Sync flag and turns the stream into a string. On a
 * success reply it replaces activity.learnerProgressListDataArrayList with
 * data.learnerProgressList, and success records the outcome.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.LearnerProgressListData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class StudentLearnerProgressLoader(
    private val context: Context,
    private val subjectId: Int,
    private val gradeId: Int,
    private val sectionId: Int,
    private val min: Int,
    private val max: Int,
    private val activity: MainActivity,
    private val success: Ref.BooleanRef // caller can check this later
) {

    suspend fun load() {
        val requestJson = RequestJsonCreator(context)
            .createViewStudentLearnerProgress(subjectId, gradeId, sectionId, min, max)

        try {
            requestJson.put("Sync", "True")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val inputStream = WebServiceHandler().getViewStudentLearnerProgress(context, requestJson)
        // No stream gives an empty string, and JSONObject throws on it, so success ends up false.
        val responseStr = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""

        try {
            val jsonObject = JSONObject(responseStr)

            if (WebServiceUtils.isSuccess(jsonObject)) {
                // Clearing comes before the lookup of data and the lower-case learnerProgressList
                // key, so a reply missing either leaves the list empty with success false.
                activity.learnerProgressListDataArrayList.clear()

                val data = jsonObject.getJSONObject("data")
                val learnerProgressList = data.getJSONArray("learnerProgressList")

                val type = object : TypeToken<ArrayList<LearnerProgressListData>>() {}.type
                // An empty array, [], yields an empty list, which still counts as success.
                activity.learnerProgressListDataArrayList =
                    Gson().fromJson(learnerProgressList.toString(), type)
            }

            // True only when the response parses and isSuccess accepts it.
            success.element = WebServiceUtils.isSuccess(jsonObject)

        } catch (e: Exception) {
            success.element = false
            e.printStackTrace()
        }
    }
}
