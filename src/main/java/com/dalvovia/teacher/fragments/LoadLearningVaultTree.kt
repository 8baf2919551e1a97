/*
 * Fetches the sub-topics of one topic for a tutor from the web service, marking the request with
 * Sync. It parses the JSON reply into collapsed LearnJourneyData entries appended to the
 * fragment's learnJourneySubList. The outcome goes into the caller's BooleanRef rather than a
 * return value, so callers read isSuccess.element once the call finishes.
 */
package com.dalvovia.teacher.fragments

import android.content.Context
import com.google.gson.Gson
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.VideoLink
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads the sub-topics of a topic into the fragment's sub list and reports the outcome in [isSuccess].
 */
suspend fun loadLearningVaultTree(
    context: Context,
    topicId: Int,
    tutorId: String,
    fragment: LearnJourneyFragment,
    isSuccess: Ref.BooleanRef
) {
    val requestJsonCreator = RequestJsonCreator(context)
    val requestObject = requestJsonCreator.createGetLearningvaultTreeByTopicId1(topicId, tutorId)
    try {
        // A failed put is only logged, and the request is still sent without the Sync flag.
        requestObject.put("Sync", "True")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val webServiceHandler = WebServiceHandler()
    val inputStream = webServiceHandler.getLearningvaultTreeByTopicId1(context, requestObject)
    var response = ""
    // A null stream leaves the response empty, which JSONObject cannot parse, so the catch below
    // reports false.
    if (inputStream != null) {
        response = StringUtils.convertStreamToString(inputStream)
    }

    try {
        val jsonObject = JSONObject(response)
        var jsonArray = JSONArray()
        // Cleared before the status check, so a non-success status leaves the sub list empty and
        // reports false.
        fragment.learnJourneySubList.clear()
        if (WebServiceUtils.isSuccess(jsonObject)) {
            jsonArray = jsonObject.getJSONArray("data")
        }
        for (i in 0 until jsonArray.length()) {
            val subTopicId = jsonArray.getJSONObject(i).getInt("Id")
            val subTopicName = jsonArray.getJSONObject(i).getString("SubTopicName")
            // A missing Id, SubTopicName or VideoLinks key throws and ends the loop early.
            val videoLinks = jsonArray.getJSONObject(i).getJSONArray("VideoLinks")
            val videoLinksType = LearnJourneyVideoLinkType().type
            // Gson needs the token's type because the ArrayList element type is erased at runtime.
            val videoLinksList: ArrayList<VideoLink> = Gson().fromJson(videoLinks.toString(), videoLinksType)
            val learnJourneyData = LearnJourneyFragment.LearnJourneyData(subTopicId, subTopicName, videoLinksList, 0, false, isExpandable = false)
            fragment.learnJourneySubList.add(learnJourneyData)
        }
        isSuccess.element = WebServiceUtils.isSuccess(jsonObject)
    } catch (e: Exception) {
        // Any parse error reports false, but entries added before the error stay in
        // learnJourneySubList.
        isSuccess.element = false
        e.printStackTrace()
    }
}
