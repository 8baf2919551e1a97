package com.dalvovia.teacher.fragments

import android.content.Context
import com.dalvovia.teacher.base.config.StorageManager
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads the lesson plan topics of a subject and grade into the fragment's topic list and reports the outcome in [isSuccess].
 */
suspend fun loadLessonPlan(
    context: Context,
    subjectId: Int,
    gradeId: Int,
    fragment: LearnJourneyFragment,
    isSuccess: Ref.BooleanRef
) {
    val requestJsonCreator = RequestJsonCreator(context)
    val requestObject =
        requestJsonCreator.createGetLessonPlan(StorageManager(context).getSchoolId(), subjectId, gradeId)
    try {
        // A failure to add the flag is only logged; the request is still sent.
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val webServiceHandler = WebServiceHandler()
    val inputStream = webServiceHandler.getGetLessonPlan(context, requestObject)
    var response = ""
    if (inputStream != null) {
        response = StringUtils.convertStreamToString(inputStream)
    }
    try {
        val jsonObject = JSONObject(response)
        var jsonArray = JSONArray()
        // The topic list is cleared only on a success status, so a failed status keeps the
        // previous topics and reports false.
        if (WebServiceUtils.isSuccess(jsonObject)) {
            jsonArray = jsonObject.getJSONArray("data")
            fragment.topicNameArrayList.clear()
            // A missing TopicName or TopicId stops the loop and reports false with the list partly
            // filled.
            for (i in 0 until jsonArray.length()) {
                val topicName = jsonArray.getJSONObject(i).getString("TopicName")
                val topicId = jsonArray.getJSONObject(i).getInt("TopicId")
                val learnJourneyData =
                    LearnJourneyFragment.LearnJourneyTopicName(TopicName = topicName, TopicId = topicId)
                fragment.topicNameArrayList.add(learnJourneyData)
            }
        }
        isSuccess.element = WebServiceUtils.isSuccess(jsonObject)
    } catch (e: Exception) {
        isSuccess.element = false
        e.printStackTrace()
    }
}
