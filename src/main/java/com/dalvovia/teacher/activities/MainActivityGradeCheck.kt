package com.dalvovia.teacher.activities

import android.util.Log

suspend  fun gradeCheck(context: MainActivity) {

    if (context.getTutorDetails( context.context)) {


        for (i in context.tutorDetails.indices) {

            // Only entries whose gradeName is exactly "1" are stored; a repeated sectionId keeps
            // the last sectionName.
            if (context.tutorDetails.get(i).gradeName.equals("1")) {

                Log.d ("Grade check",context. tutorDetails.get(i).sectionId.toString())

                Log.d ("Grade check sub", context.tutorDetails.get(i).sectionName.toString())
                context. grade3HashMap.put(context. tutorDetails.get(i).sectionId,context. tutorDetails.get(i).sectionName.toString())

            }

        }

        // An id absent from the map logs "null".
        Log.d ("Grade checking ", context. grade3HashMap.get(2827).toString())
        Log.d ("Grade checking ", context.grade3HashMap.get(2835).toString())
    }

}
