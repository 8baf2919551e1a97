/*
 * Sends a tutor's password-change request and reports the outcome through the shared boolean
 * reference rather than a return value. The request JSON is built, flagged with Sync "True",
 * posted, and the reply stream is read into a string before parsing.
 */
package com.dalvovia.teacher.activities

import android.content.Context

import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal suspend fun fetchChangeTutorPassword(
    context: Context,
    tutorId: String,
    oldPassword: String,
    newPassword: String,
    success: Ref.BooleanRef
) {
    val creator = RequestJsonCreator(context)
    val requestObject = creator.createChangeTutorPassword(tutorId,oldPassword,newPassword)
    try {
        // A failed put is only logged, and the request is then sent without the Sync flag.
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val inputStream = WebServiceHandler().getChangeTutorPassword(context, requestObject)
    var data = ""
    // A null stream becomes an empty string, which makes the JSONObject constructor throw, so the
    // catch block sets success to false.
    val response = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""
    val jsonObj: JSONObject
    try {
        jsonObj = JSONObject(response)
        if (WebServiceUtils.isSuccess(jsonObj)) {
            // A successful reply without a "data" string throws here, which also ends in false.
            data = jsonObj.getString("data")
        }
        // An unsuccessful status or a "NOT FOUND" data value gives false.
        if (!WebServiceUtils.isSuccess(jsonObj) || data == "NOT FOUND")
            success.element =false
        else
            success.element =true




    } catch (ex: Exception) {
        success.element =false
        ex.printStackTrace()
    }
}
