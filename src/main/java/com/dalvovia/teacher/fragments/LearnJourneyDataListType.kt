/*
 * Gson type token capturing ArrayList<LearnJourneyData> with its element type kept at runtime.
 */
package com.dalvovia.teacher.fragments

import com.google.gson.reflect.TypeToken

class LearnJourneyDataListType : TypeToken<ArrayList<LearnJourneyFragment.LearnJourneyData>>() {
}
