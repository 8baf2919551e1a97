/*
 * Loads sub-competencies for one subject, grade, section, strand and competency into MainActivity.
 * load() builds the request, adds a Sync flag and reads the response. On a success reply it swaps
 * activity.viewSubCompetenciesArrayList for the parsed top-level "data" array, and success
 * receives the outcome.
 */
package com.dalvovia.teacher.activities

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.ViewSubCompetenciesData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class SubCompetenciesLoader(
    private val context: Context,
    private val subjectId: Int,
    private val gradeId: Int,
    private val sectionId: Int,
    private val strandId: Int,
    private val competencyId: Int,
    private val activity: MainActivity,
    private val success: Ref.BooleanRef // to report success back to caller
) {

    suspend fun load() {
        val requestJson = RequestJsonCreator(context)
            .createViewSubCompetencies(subjectId, gradeId, sectionId, strandId, competencyId)

        try {
            requestJson.put("Sync", "True")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null stream or a non-JSON reply makes JSONObject throw, which sends control to the
        // catch and sets success to false.
        val inputStream = WebServiceHandler().getViewSubCompetencies(context, requestJson)
        val responseStr = inputStream?.let { StringUtils.convertStreamToString(it) } ?: ""

        try {
            val jsonObject = JSONObject(responseStr)

            if (WebServiceUtils.isSuccess(jsonObject)) {
                // Here "data" is itself the array, unlike the loaders that read a list nested
                // inside a data object. Reading it before clear() keeps the old list if it is
                // absent.
                val data = jsonObject.getJSONArray("data")
                activity.viewSubCompetenciesArrayList.clear()

                val type = object : TypeToken<ArrayList<ViewSubCompetenciesData>>() {}.type
                activity.viewSubCompetenciesArrayList =
                    Gson().fromJson<ArrayList<ViewSubCompetenciesData?>>(data.toString(), type)
            }

            // True only when the response parses and isSuccess accepts it.
            success.element = WebServiceUtils.isSuccess(jsonObject)

        } catch (e: Exception) {
            e.printStackTrace()
            success.element = false
        }
    }
}
