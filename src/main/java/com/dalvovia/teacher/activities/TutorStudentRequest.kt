/*
 * Asks the service for a tutor's students with the same request body built for tutor details, sent
 * without a Sync flag. It returns true only when the reply succeeds and holds at least one record
 * that Gson maps to StudentDetails.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.StudentDetails
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import org.json.JSONObject

fun getTutorStudentRequest(
    mContext: Context,
    t_id: String,
    dashboard: ActivityDashboard,
): Boolean {
    val requestJsonCreator =
        RequestJsonCreator(
            mContext,
        )
    val jsonObject = requestJsonCreator.createGetTutorDetails(t_id)

    val inputStream =
        WebServiceHandler().getTutorStudentDetails(mContext, jsonObject)

    var jsonStr = ""
    if (inputStream != null) {
        jsonStr = StringUtils.convertStreamToString(inputStream)
    }
    var mapped: Boolean
    try {
        val jsonObj = JSONObject(jsonStr)
        if (WebServiceUtils.isSuccess(jsonObj)) {
            val jsonArray = jsonObj.getJSONArray("data")
            // An empty array returns false and keeps whatever studentDetails the dashboard already
            // held.
            if (jsonArray.length() == 0) {
                mapped = false
            } else {
                val itemType =
                    object : TypeToken<ArrayList<StudentDetails>>() {
                    }.type
                val arrayList: ArrayList<StudentDetails> =
                    Gson().fromJson(jsonArray.toString(), itemType)
                // Replaces the list reference rather than filling the old one.
                dashboard.studentDetails = arrayList
                mapped = true
            }
        } else {
            mapped = false
        }
    } catch (e: Exception) {
        // Any failure, including an empty reply that JSONObject cannot parse, yields false without
        // logging.
        mapped = false
    }
    return mapped
}
