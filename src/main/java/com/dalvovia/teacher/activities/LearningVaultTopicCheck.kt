/*
 * Calls activity.getLearningvaultTreeByTopicId1 with a fixed number and a fixed topic id string,
 * and shows a short toast only when that call returns true.
 */
package com.dalvovia.teacher.activities

import android.widget.Toast

    class LearningVaultTopicCheck(
        private val activity: MainActivity
    ) {

        suspend fun check() {
            val topicid = "d6263476-7f40-4931-8820-f3f96b558ea1";
            val success = activity.getLearningvaultTreeByTopicId1(activity.context,3323,topicid  )
            if (success) {
                Toast.makeText(activity.context, "getlearningvaultbytopicid success", Toast.LENGTH_SHORT).show()
            }
        }
    }
