/*
 * Fetches a tutor's details and stores them on the dashboard: the request is flagged with Sync and
 * sent through WebServiceHandler, and the reply is parsed. The first record's schoolId is saved
 * through StorageManager, and the data array is mapped to TutorData with Gson. Returns whether the
 * reply reported success.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.config.StorageManager
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.TutorData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import org.json.JSONArray
import org.json.JSONObject

fun getTutorDetailsRequest(mContext: Context, t_id: String, dashboard: ActivityDashboard): Boolean {
    val requestJsonCreator = RequestJsonCreator(mContext)
    val jsonObject = requestJsonCreator.createGetTutorDetails(t_id)


    try {
        jsonObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }

    val inputStream = WebServiceHandler()
        .getTutorDetails(mContext,jsonObject)


    // A missing stream leaves this empty, so parsing throws and the function returns false with
    // tutorDetails untouched.
    var jsonStr = ""
    if (inputStream != null) {
        jsonStr = StringUtils.convertStreamToString(inputStream)
    }

    try {

        val jsonObj = JSONObject(jsonStr)


        var jsonArray = JSONArray()

        if (WebServiceUtils.isSuccess(jsonObj)) {

            jsonArray = jsonObj.getJSONArray("data")

            // Cleared before parsing, so a later failure, such as a missing schoolId, leaves the
            // list empty and returns false.
            dashboard.tutorDetails.clear()
            if (jsonArray.length() > 0) {
                val schoolId = jsonArray.getJSONObject(0).getInt("schoolId")

                StorageManager(dashboard.context).setSchoolId(schoolId)
            }

            val itemType = object : TypeToken<ArrayList<TutorData>>() {
            }.type

            val arrayList: ArrayList<TutorData> =
                Gson().fromJson(jsonArray.toString(), itemType)

            dashboard.tutorDetails = arrayList
        }
        return WebServiceUtils.isSuccess(jsonObj)
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }

}
