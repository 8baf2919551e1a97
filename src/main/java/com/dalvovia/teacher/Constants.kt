/*
 * Holds fragment tag strings as const values on one object, inlined wherever they are used.
 */
package com.dalvovia.teacher

object Constants {
    const val ROOT_FRAGMENT_TAG = "root.fragment"
    const val DASHBOARD_FRAGMENT_TAG = "dashboard.fragment"
    const val LEARNER_COMPETENCIES_FRAGMENT_TAG = "learner.competencies.fragment"
    const val VIEW_SUB_COMPETENCIES_FRAGMENT_TAG = "view.sub.competencies.fragment"
    /**
     * Values mix dots and underscores, so a tag cannot be derived from its constant name.
     */
    const val LEARNER_LEVEL_FRAGMENT_TAG = "learner_level.fragment"
    const val SUB_LEARNER_LEVEL_FRAGMENT_TAG = "sub.learner.level.fragment"
    const val LEARNER_PROGRESS_FRAGMENT_TAG = "learner.progress.fragment"
    const val SUB_LEARNER_PROGRESS_FRAGMENT_TAG = "sub.learner.progress.fragment"
    const val LEARN_JOURNEY_FRAGMENT_TAG = "learn_journey.fragment"
}
