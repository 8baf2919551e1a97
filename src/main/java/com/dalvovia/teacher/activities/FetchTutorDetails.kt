/*
 * Fetches a tutor's details by id. On a successful reply, it replaces MainActivity.tutorDetails
 * with TutorData parsed from the data array, logging the first entry's gradeName under the tag
 * "GradeName". The outcome is written to the boolean reference, and errors while reading or
 * parsing are logged and reported as false.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.TutorData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun fetchTutorDetails(
    context: Context,
    tutorId: String,
    mainActivity: MainActivity,
    success: Ref.BooleanRef
) {
    val creator = RequestJsonCreator(context)
    val requestObject = creator.createGetTutorDetails(tutorId)
    try {
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val inputStream = WebServiceHandler().getTutorDetails(context, requestObject)
    // A null stream becomes an empty string, so parsing throws and false is reported.
    val response = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""
    val jsonObj: JSONObject
    try {

        jsonObj = JSONObject(response)
        var jsonArray = JSONArray()
        if (WebServiceUtils.isSuccess(jsonObj)) {
            // Non-array data throws before the clear, so the existing details are kept.
            jsonArray = jsonObj.getJSONArray("data")
            // Once this clear has run, a later Gson failure leaves the list empty with success
            // false.
            mainActivity.tutorDetails.clear()
            // An empty data array logs an empty name and leaves the list empty.
            Log.d("GradeName", jsonArray.optJSONObject(0)?.optString("gradeName").orEmpty())
            // The TypeToken subclass keeps the TutorData element type for Gson at runtime.
            val listType = object : TypeToken<ArrayList<TutorData>>() {

            }.type
            mainActivity.tutorDetails = Gson().fromJson(jsonArray.toString(), listType)


        }
        success.element = WebServiceUtils.isSuccess(jsonObj)
    } catch (ex: Exception) {
        success.element = false
        ex.printStackTrace()
    }
}
