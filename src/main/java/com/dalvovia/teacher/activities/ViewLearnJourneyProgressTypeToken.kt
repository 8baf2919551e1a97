/*
 * Names a reusable Gson type token that keeps the ViewLearnJourneyProgress list element type at
 * runtime.
 */
package com.dalvovia.teacher.activities

import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.data.ViewLearnJourneyProgress

class ViewLearnJourneyProgressTypeToken internal constructor() : TypeToken<ArrayList<ViewLearnJourneyProgress>>()
