/*
 * Requests learner competencies for a subject, grade and section. On a successful reply, it
 * replaces MainActivity.learnerCompetencyArrayList with the entries parsed from
 * data.LearnerCompetencies. The path is: build the request, flag it with Sync, post it, read the
 * stream, parse the JSON, then deserialize with Gson. The outcome goes to the boolean reference,
 * and the caller should read the list only after this suspend call returns.
 */
package com.dalvovia.teacher.activities

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.LearnerCompetencyData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal suspend fun fetchLearnerCompetencies(
    context: Context,
    subjectId: Int,
    gradeId: Int,
    sectionId: Int,
    mainActivity: MainActivity,
    success: Ref.BooleanRef
) {
    val creator = RequestJsonCreator(context)
    val requestObject = creator.createLearnerCompetencies(subjectId,gradeId,sectionId)
    try {
        // If this put fails, the error is logged and the request goes out unflagged.
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val inputStream = WebServiceHandler().getLearnerCompetencies(context, requestObject)
    val response = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""
    val jsonObj: JSONObject
    try {

        jsonObj = JSONObject(response)
        var data = JSONObject()
        if (WebServiceUtils.isSuccess(jsonObj)) {
            data = jsonObj.getJSONObject("data")
            // A data object without a LearnerCompetencies array throws before the clear, so the
            // old list stays intact and success is false.
            val jsonArray = data.getJSONArray("LearnerCompetencies")
            // The old list is emptied before parsing, so if fromJson throws, the activity keeps
            // this emptied list and success is false.
            mainActivity.learnerCompetencyArrayList.clear()
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds LearnerCompetencyData objects instead of generic maps.
            val listType = object : TypeToken<ArrayList<LearnerCompetencyData>>() {

            }.type
            // A new list object is assigned here rather than the cleared one being refilled.
            mainActivity.learnerCompetencyArrayList = Gson().fromJson(jsonArray.toString(), listType)

        }
        // False when isSuccess fails, in which case the list is left untouched.
        success.element = WebServiceUtils.isSuccess(jsonObj)
    } catch (ex: Exception) {
        ex.printStackTrace()
        success.element = false
    }
}
