/*
 * Requests a lesson plan for a subject and grade, then walks the returned data array and reads
 * each entry's TopicName. The outcome reaches the caller only through the boolean reference. Any
 * missing key, non-array data or unparsable reply is logged and reported as false.
 */
package com.dalvovia.teacher.activities

import android.content.Context

import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun fetchLessonPlan(
    context: Context,
    subjectId: Int,
    gradeId: Int,
    success: Ref.BooleanRef
) {
    val creator = RequestJsonCreator(context)
    // The request always carries this same learner id, whatever subject or grade is passed.
    val learnerId = 625

    val requestObject = creator.createGetLessonPlan(learnerId,subjectId,gradeId)
    try {
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val inputStream = WebServiceHandler().getGetLessonPlan(context, requestObject)
    // A null stream turns into an empty string, whose parse throws and yields false.
    val response = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""
    val jsonObj: JSONObject
    try {

        jsonObj = JSONObject(response)
        var jsonArray = JSONArray()
        if (WebServiceUtils.isSuccess(jsonObj)) {
            jsonArray = jsonObj.getJSONArray("data")
            val topicNames: ArrayList<String> = ArrayList()
            // Every element must be an object with a TopicName string, or the loop throws and
            // success becomes false.
            for (i in 0 until jsonArray.length()) {
                topicNames.add(jsonArray.getJSONObject(i).getString("TopicName"))

            }
        }
        // False when isSuccess fails and nothing is read.
        success.element = WebServiceUtils.isSuccess(jsonObj)
    } catch (ex: Exception) {
        success.element = false
        ex.printStackTrace()
    }
}
