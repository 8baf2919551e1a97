package com.dalvovia.teacher.activities

import com.dalvovia.teacher.base.config.StorageManager

suspend fun ActivityDashboard.loadStudentMapped() {
    val context = this@loadStudentMapped.context
    isStudentMapped =
        getTutorStudent(
            context,
            StorageManager(this@loadStudentMapped.context).getTutorId(),
        )
}
