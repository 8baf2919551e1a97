/*
 * Sends a learning-vault tree request for a topic and a tutor. Unlike the fetchers that fill
 * activity lists, it takes no activity and writes no list; the caller learns only the outcome
 * through the boolean reference.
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

/**
 * Reports whether the reply parsed and isSuccess accepts it. A non-array data on a successful reply
 * throws and sets success false.
 */
internal suspend fun fetchLearningvaultTreeByTopicId1(
    context: Context,
    topicId: Int,
    tutorId: String,
    success: Ref.BooleanRef
) {
    val creator = RequestJsonCreator(context)
    val requestObject = creator.createGetLearningvaultTreeByTopicId1(topicId,tutorId)
    try {
        // A failed put is logged, and the request is still sent without the Sync flag.
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val inputStream = WebServiceHandler().getLearningvaultTreeByTopicId1(context, requestObject)
    // A null stream becomes an empty string, and parsing that throws, so success ends up false.
    val response = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""
    val jsonObj: JSONObject
    try {

        jsonObj = JSONObject(response)
        var data = JSONArray()
        if (WebServiceUtils.isSuccess(jsonObj)) {
            data = jsonObj.getJSONArray("data")



        }
        // isSuccess is evaluated again on the same parsed object, so it matches the branch taken
        // above.
        success.element = WebServiceUtils.isSuccess(jsonObj)
    } catch (ex: Exception) {
        success.element = false
        ex.printStackTrace()
    }
}
