/*
 * Checks the custom dialog two ways. The activity's ShowCustomDialog shows a message with a single
 * "ok" button that closes it. A dialog built with its own buttons and listener passes the tapped
 * button's index to onButtonClick and stays open while the listener returns true. button reads the
 * i-th TextView in the button container.
 */
package com.dalvovia.teacher.views

import android.widget.LinearLayout
import android.widget.TextView
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class CustomDialogTest : AppTest() {
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun button(d: CustomDialog, i: Int) = d.findViewById<LinearLayout>(R.id.buttonContainer).getChildAt(i) as TextView

    @Test
    fun showCustomDialogShowsTheMessageAndItsButtonClosesIt() {
        login().ShowCustomDialog("Check your inbox")
        val d = ShadowDialog.getLatestDialog() as CustomDialog
        assertTrue(d.isShowing)
        assertEquals("Check your inbox", d.findViewById<TextView>(R.id.tvDescription).text.toString())
        assertEquals(1, d.findViewById<LinearLayout>(R.id.buttonContainer).childCount)
        assertEquals("ok", button(d, 0).text.toString())
        button(d, 0).performClick()
        assertFalse(d.isShowing)
    }

    @Test
    fun listenerGetsTheButtonIndexAndCancelReportsOnCancelled() {
        val seen = mutableListOf<String>()
        var keepOpen = true
        val d = CustomDialog(login(), "Leave?", arrayOf("Stay", "Leave"), object : CustomDialog.CustomDialogListener {
            override fun onButtonClick(i: Int): Boolean {
                seen += "$i"
                return keepOpen
            }

            override fun onCancelled() {
                seen += "cancelled"
            }
        }, true)
        d.show()
        // The listener returns true here, so the dialog must stay open.
        button(d, 1).performClick()
        assertTrue(d.isShowing)
        keepOpen = false
        // Once the listener returns false, the click closes the dialog.
        button(d, 0).performClick()
        assertFalse(d.isShowing)
        d.show()
        // After a back press the log must end with two "cancelled" entries after the two clicks,
        // so the test waits for four entries in all.
        d.onBackPressed()
        idleUntil("onCancelled") { seen.size == 4 }
        assertEquals(listOf("1", "0", "cancelled", "cancelled"), seen)
    }
}
