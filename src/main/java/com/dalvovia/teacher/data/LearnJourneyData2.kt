/*
 * Holds a named entry with its video links; only isExpandable is mutable.
 */
package com.dalvovia.teacher.data

class LearnJourneyData2 {
    val Count = 0
    val Editable = false
    val Id = 0
    val Name = ""
    var isExpandable = false
    val VideoLinks = ArrayList<VideoLink>()
}
