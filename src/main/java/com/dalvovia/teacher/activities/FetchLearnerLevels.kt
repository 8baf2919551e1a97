/*
 * Requests learner levels for a subject, grade and section. On a successful reply, it replaces
 * MainActivity.learnerLevelsArrayList with LearnerLevels parsed by Gson from the top-level data
 * array. Success or failure is written to the boolean reference, and any parse or read error is
 * logged and counts as false.
 */
package com.dalvovia.teacher.activities

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.LearnerLevels
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun fetchLearnerLevels(
    context: Context,
    subjectId: Int,
    gradeId: Int,
    sectionId: Int,
    mainActivity: MainActivity,
    success: Ref.BooleanRef
) {
    val creator = RequestJsonCreator(context)
    val requestObject = creator.createGetLearnerLevels(subjectId,gradeId,sectionId)
    try {
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val inputStream = WebServiceHandler().getLearnerLevels(context, requestObject)
    // A null stream yields an empty string, which fails to parse and so gives false.
    val response = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""
    val jsonObj: JSONObject
    try {

        jsonObj = JSONObject(response)
        var jsonArray = JSONArray()
        if (WebServiceUtils.isSuccess(jsonObj)) {
            // If data is not an array, this throws before the clear, leaving the old list as it
            // was.
            jsonArray = jsonObj.getJSONArray("data")
            // The clear comes before deserialization, so a Gson failure leaves an empty list and
            // reports false.
            mainActivity.learnerLevelsArrayList.clear()
            // The TypeToken subclass preserves the element type so that Gson produces
            // LearnerLevels objects.
            val listType = object : TypeToken<ArrayList<LearnerLevels>>() {

            }.type
            mainActivity.learnerLevelsArrayList = Gson().fromJson(jsonArray.toString(), listType)

        }
        // False when isSuccess fails; the list is then unchanged.
        success.element = WebServiceUtils.isSuccess(jsonObj)
    } catch (ex: Exception) {
        ex.printStackTrace()
        success.element = false
    }
}
