/*
 * Describes one video with its ids, name, URL, tips and list of sub-links. Every field is a
 * read-only val with a fixed default.
 */
package com.dalvovia.teacher.data

class VideoLink {
    val BoardId :String ?= null
    val Checked = false
    val GradeId = 0
    val HeaderTags :String ?= null
    val ID = 0
    val LearningVaultId = 0
    val Order = 0
    val SkillId :String ?= null
    val SubTopicId = 0
    val SubjectId = 0
    val Tips = ""
    val TeachersOnly :String ?= null
    val TopicId = 0
    val VideoName = ""
    val VideoURL = ""
    /**
     * The duration is a nullable String, not a number, so it must be parsed before any arithmetic.
     */
    val videoDurationInSec :String ?= null
    val subVideoLinkData = ArrayList<String>()
}
