/*
 * Extension on MainActivity that fetches lesson plan 1008/362 and toasts when it reports true.
 */
package com.dalvovia.teacher.activities

import android.widget.Toast

suspend fun MainActivity.loadLessonPlan() {
        var success = getLessonPlan(context,1008,362)
        if(success == true){
            Toast.makeText(context,"getLessonPlan success",Toast.LENGTH_SHORT).show()
            }
        }
