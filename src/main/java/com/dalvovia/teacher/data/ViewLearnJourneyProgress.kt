/*
 * Holds Percent and Student values paired by five suffixes. Every Percent field is a Double and
 * every Student field is an Int.
 */
package com.dalvovia.teacher.data

class ViewLearnJourneyProgress {
    var Percent010=0.0
    var Percent1025=0.0
    var Percent2550=0.0
    var Percent5075=0.0
    var Percent75100=0.0
    var Student010=0
    var Student1025=0
    var Student2550=0
    var Student5075=0
    var Student75100=0
}
