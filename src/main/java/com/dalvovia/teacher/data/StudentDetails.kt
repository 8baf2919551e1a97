/*
 * Holds a student id, password, grade id and section id, all mutable.
 */
package com.dalvovia.teacher.data

class StudentDetails {
    var StudentId: String="";
    var Password: String="";
    var GradeId: Int=0;
    var sectionId: Int=0
}
