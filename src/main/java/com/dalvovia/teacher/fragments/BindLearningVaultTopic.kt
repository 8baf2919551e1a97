package com.dalvovia.teacher.fragments

import android.view.View
import com.dalvovia.teacher.activities.ActivityDashboard
import com.dalvovia.teacher.base.config.StorageManager

/**
 * Handles a LearningVault topic tree item:
 * - Load sub-topics by topic ID
 * - On success, hide the loading indicator and toggle expand/collapse on the item
 * - Refresh the tree item and the LearningVault adapter
 */
suspend fun bindLearningVaultTopic(
    fragment: LearnJourneyFragment,
    learningVaultTreeAdapter: LearnJourneyFragment.LearningVaultTreeAdapter,
    position: Int,
    model: LearnJourneyFragment.LearnJourneyTopicName,
    holder: LearnJourneyFragment.LearningVaultTreeAdapter.ViewHolder,
    adapter: LearnJourneyFragment.LearningVaultAdapter
) {
    // requireContext() throws if the fragment is detached, so a detached call stops here before
    // any request is sent.
    val context = fragment.requireContext()
    val topicId = learningVaultTreeAdapter.learningVaultData[position].TopicId
    val tutorId = StorageManager(context).getTutorId()

    val success = fragment.getLearningvaultTreeByTopicId1(context, topicId, tutorId)
    // The loading indicator is hidden either way. On failure the item is not toggled.
    (fragment.activity as ActivityDashboard).loading_gif.visibility = View.GONE
    if (success) {
        model.isExpandable = !model.isExpandable
        model.subList = ArrayList(fragment.learnJourneySubList)
        // Uses the holder's current position, since items may move while the request is suspended.
        learningVaultTreeAdapter.notifyItemChanged(holder.bindingAdapterPosition)
        adapter.setData()
    }
}
