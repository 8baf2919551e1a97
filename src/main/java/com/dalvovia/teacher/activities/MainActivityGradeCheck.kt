/*
 * Loads tutor details through the activity and copies the section id and name of each entry with
 * grade name "1" into grade3HashMap, logging each match.
 */
package com.dalvovia.teacher.activities

import android.util.Log

suspend  fun gradeCheck(activity: MainActivity) {

    if (activity.getTutorDetails( activity.context)) {


        for (i in activity.tutorDetails.indices) {

            if (activity.tutorDetails.get(i).gradeName.equals("1")) {

                Log.d ("Grade check",activity.tutorDetails.get(i).sectionId.toString())

                Log.d ("Grade check sub", activity.tutorDetails.get(i).sectionName.toString())
                // A repeated section id keeps only the last name.
                activity.grade3HashMap.put(activity.tutorDetails.get(i).sectionId,activity.tutorDetails.get(i).sectionName.toString())

            }

        }

        // Absent keys log "null".
        Log.d ("Grade checking ", activity.grade3HashMap.get(2827).toString())
        Log.d ("Grade checking ", activity.grade3HashMap.get(2835).toString())
    }

}
