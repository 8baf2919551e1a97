/*
 * Refreshes isStudentMapped on the dashboard using getTutorStudent and the tutor id read from
 * StorageManager.
 */
package com.dalvovia.teacher.activities

import com.dalvovia.teacher.base.config.StorageManager

suspend fun ActivityDashboard.loadStudentMappedAlt() {
    isStudentMapped =
        getTutorStudent(
            context,
            StorageManager(context).getTutorId(),
        )


}
