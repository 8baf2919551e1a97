/*
 * Describes one competency within a strand, with an optional sub-competency, plus Percent and
 * Student fields paired by suffix.
 */
package com.dalvovia.teacher.data

class LearnerCompetencyData{
    var Competency:String?=null
    var CompetencyId=0
    var Percent010 = 0.0
    var Percent1025 = 0
    var Percent2550 = 0.0
    var Percent5075 = 0.0
    var Percent75100 = 0.0
    var Strand:String?=null
    var StrandId = 0
    var Student010 = 0
    var Student1025 = 0
    var Student2550 = 0
    var Student5075 = 0
    var Student75100 = 0
    /**
     * SubCompetency is typed Any, so readers must check or cast it before use.
     */
    var SubCompetency:Any?=null
    var SubCompetencyId = 0
}
