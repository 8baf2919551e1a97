/*
 * Holds the platform tag and the server base URLs, and picks which API URL the app calls.
 */
package com.dalvovia.teacher.base

import android.content.Context

class Const {


    val platformType = "NEO"

    val URL_QA = "https://qa.service.example:444/api/"
    val URL_UAT = "https://qa.service.example:450/api/"
    val URL_LIVE = "https://live.service.example/api/"


    fun getServerUrl(mContext: Context?): String {
        // A non-empty teacher.api.url system property takes priority; without it, every branch
        // below returns URL_LIVE, including when the context is null.
        System.getProperty("teacher.api.url")?.takeIf { it.isNotEmpty() }?.let { return it }
        if (mContext != null) {
            when {
                mContext.packageName == "com.dalvovia.inspire" -> {
                    return URL_LIVE

                }
                mContext.packageName == "com.dalvovia.inspire.qa" -> {
                    return URL_LIVE

                }
                else -> {
                    return URL_LIVE
                }
            }
        } else {
            return URL_LIVE
        }

    }

}
