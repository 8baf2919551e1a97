/*
 * Gson type token letting loadLearningVaultTree parse VideoLinks arrays into ArrayList<VideoLink>.
 */
package com.dalvovia.teacher.fragments

import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.data.VideoLink

class LearnJourneyVideoLinkType : TypeToken<ArrayList<VideoLink>>() {
}
