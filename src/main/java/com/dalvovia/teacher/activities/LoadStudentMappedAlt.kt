package com.dalvovia.teacher.activities

import com.dalvovia.teacher.base.config.StorageManager

suspend fun ActivityDashboard.loadStudentMappedAlt() {
    val context = this@loadStudentMappedAlt.context
    isStudentMapped =
        getTutorStudent(
            context,
            StorageManager(this@loadStudentMappedAlt.context).getTutorId(),
        )


}
