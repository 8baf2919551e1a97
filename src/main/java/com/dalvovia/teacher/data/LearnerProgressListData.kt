/*
 * Pairs a nullable child name with a Double completion that defaults to zero.
 */
package com.dalvovia.teacher.data

class LearnerProgressListData {
    var ChildName:String ?= null
    var Completion :Double = 0.0
}
