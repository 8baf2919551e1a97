/*
 * Shows the loading dialog over a live login screen. It checks that the dialog is showing, holds
 * the please-wait view, cannot be cancelled, survives a back press and closes only when hideDialog
 * is called.
 */
package com.dalvovia.teacher.carnegie

import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.LoginActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoadingAnimationDialogTest : AppTest() {
    @Test
    fun showsANonCancelableDialogUntilHidden() {
        val loading = LoadingAnimationDialog(Robolectric.buildActivity(LoginActivity::class.java).setup().get())
        loading.showDialog()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        assertNotNull(d.findViewById(R.id.tvPleaseWait))
        assertFalse(shadowOf(d).isCancelable)
        // A back press on a non-cancelable dialog must leave it showing.
        d.onBackPressed()
        assertTrue(d.isShowing)
        loading.hideDialog()
        assertFalse(d.isShowing)
    }
}
