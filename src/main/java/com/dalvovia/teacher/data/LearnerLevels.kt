/*
 * Holds a count and a percentage for each of four levels: Beginner, Developing, Proficient and
 * Advanced. All default to zero.
 */
package com.dalvovia.teacher.data

class LearnerLevels {
    var BeginnerCount:Int=0
    var AdvancedCount:Int=0
    var ProficientCount:Int=0
    var DevelopingCount:Int=0
    var AdvancedPercentage:Double=0.0
    var BeginnerPercentage:Double=0.0
    var ProficientPercentage:Double= 0.0
    var DevelopingPercentage:Double= 0.0
}
