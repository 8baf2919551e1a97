package com.dalvovia.teacher.activities

import android.widget.Toast

suspend fun MainActivity.loadLessonPlan() {
        var os = getLessonPlan(context,1008,362)
        if(os == true){
            Toast.makeText(context,"getLessonPlan success",Toast.LENGTH_SHORT).show()
            }
        }
