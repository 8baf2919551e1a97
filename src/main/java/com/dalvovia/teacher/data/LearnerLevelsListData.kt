/*
 * Pairs a child's name, which may be null, with a completion value.
 */
package com.dalvovia.teacher.data

class LearnerLevelsListData {
    var ChildName:String?=null
    var Completion= 0.0
}
