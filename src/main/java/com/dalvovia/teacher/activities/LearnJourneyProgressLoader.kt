/*
 * Fetches learn-journey progress for one subject, grade and section and stores it on the given
 * MainActivity. load() builds the request, adds a Sync flag, reads the response stream into a
 * string, and on a success reply replaces activity.viewLearnJourneyProgressArrayList with the
 * parsed "data" array. The outcome is written to the shared success flag.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.ViewLearnJourneyProgress
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class LearnJourneyProgressLoader(
    private val context: Context,
    private val subjectId: Int,
    private val gradeId: Int,
    private val sectionId: Int,
    private val activity: MainActivity,
    private val success: Ref.BooleanRef // to indicate success back to caller
) {

    suspend fun load() {
        val requestJson = RequestJsonCreator(context)
            .createGetViewLearnJourneyProgress(subjectId, gradeId, sectionId)

        try {
            requestJson.put("Sync", "True")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null stream becomes an empty string. JSONObject rejects an empty string, so that path
        // ends in the catch with success set to false.
        val inputStream = WebServiceHandler().getViewLearnJourneyProgress(context, requestJson)
        val responseStr = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""

        try {
            val jsonObject = JSONObject(responseStr)

            if (WebServiceUtils.isSuccess(jsonObject)) {
                // This is read before clear(), so a missing or non-array "data" throws first and
                // the old list stays intact.
                val data = jsonObject.getJSONArray("data")
                activity.viewLearnJourneyProgressArrayList.clear()
                val type = object : TypeToken<ArrayList<ViewLearnJourneyProgress>>() {}.type
                activity.viewLearnJourneyProgressArrayList =
                    Gson().fromJson<ArrayList<ViewLearnJourneyProgress?>>(
                        data.toString(),
                        type
                    )
            }

            // True only when the response parses and isSuccess accepts it.
            success.element = WebServiceUtils.isSuccess(jsonObject)

        } catch (e: Exception) {
            e.printStackTrace()
            success.element = false
        }
    }
}
