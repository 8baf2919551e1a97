/*
 * Holds the grade, section, subject, school and board ids and names for a tutor, plus boolean
 * flags. Every field is mutable, with null, zero or false defaults.
 */
package com.dalvovia.teacher.data

class TutorData {
    var gradeId:Int=0
    var gradeName:String?=null
    /**
     * Each flag stays false until it is set.
     */
    var liveClassroomStatus:Boolean=false
    var allowOnlylearningvault:Boolean=false
    var schoolId:Int=0
    var schoolName:String?=null
    var sectionId:Int=0
    var sectionName:String?=null
    var subjectId:Int=0
    var subjectName:String?=null
    var subjectType:String?=null
    var boardId:Int=0
    var practiceStatus:Boolean=false
    var timetrialAssignmentStatus:Boolean=false
    var schoolLogo:String?=null
    var schoolcode:String?=null
}
