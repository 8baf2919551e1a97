/*
 * Builds a change-password request with RequestJsonCreator, flags it with Sync, sends it through
 * WebServiceHandler and reads the reply stream to text. The result is true only when the reply
 * parses, reports success and its data is not the not-found marker.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import org.json.JSONObject

fun changeTutorPasswordRequest(
    mContext: Context,
    tutorid: String,
    oldpassword: String,
    newPassword: String,
): Boolean {
    val requestJsonCreator =
        RequestJsonCreator(
            mContext,
        )
    val jsonObject = requestJsonCreator.createChangeTutorPassword(
        tutorid,
        oldpassword, newPassword,
    )
    try {
        // If adding the flag throws, the request is still sent without it.
        jsonObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val inputStream =
        WebServiceHandler().getChangeTutorPassword(mContext, jsonObject)
    // With no stream the text stays empty, JSONObject throws, and the catch returns false.
    var jsonStr: String? = ""
    if (inputStream != null) {
        jsonStr = StringUtils.convertStreamToString(inputStream)
    }
    var data: String? = ""
    try {
        val jsonObj = JSONObject(jsonStr)
        if (WebServiceUtils.isSuccess(jsonObj)) {
            data = jsonObj.getString("data")
            // The service answers "NOT FOUND" when the password could not be changed
            return data!="NOT FOUND"
        }
        return false
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}
