/*
 * Checks the custom text field inside a login screen. A touch focuses it, puts the cursor at the
 * end and shows the soft keyboard. Each composing string replaces the one before it, and a commit
 * replaces the composition. Deleting before the start changes nothing unless there is a selection,
 * which is then cleared.
 */
package com.dalvovia.teacher.views

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CustomEditTextTest : AppTest() {
    /**
     * The field is added to the activity's layout so it has a window and can take focus.
     */
    private fun field(text: String): CustomEditText {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        return CustomEditText(a).also {
            a.findViewById<ViewGroup>(R.id.mParent).addView(it)
            it.setText(text)
        }
    }

    @Test
    fun touchShowsTheKeyboardAndComposingTextIsTypedOneCharacterAtATime() {
        val e = field("x")
        e.setSelection(0)
        // The cursor starts at 0, and a touch at (1, 1) must move it to the end, after "x".
        e.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(e.hasFocus())
        assertEquals(1, e.selectionEnd)
        assertTrue(shadowOf(app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isSoftInputVisible)
        val ic = e.onCreateInputConnection(EditorInfo())!!
        // Each composing call replaces the last composition, so "ca" after "cat" gives back "xca".
        val typed = listOf("c", "ca", "cat", "ca").map {
            ic.setComposingText(it, 1)
            e.text.toString()
        }
        assertEquals(listOf("xc", "xca", "xcat", "xca"), typed)
        ic.commitText("cap", 1)
        assertEquals("xcap", e.text.toString())
    }

    @Test
    fun deleteRemovesACharacterAndAtTheStartClearsOnlyASelection() {
        val e = field("abc")
        val ic = e.onCreateInputConnection(EditorInfo())!!
        e.setSelection(2)
        ic.deleteSurroundingText(1, 0)
        assertEquals("ac", e.text.toString())
        // With the cursor at 0, deleting one character before it removes nothing.
        e.setSelection(0)
        ic.deleteSurroundingText(1, 0)
        assertEquals("ac", e.text.toString())
        e.setSelection(0)
        // Committing empty text at the start also leaves the text alone.
        ic.commitText("", 1)
        assertEquals("ac", e.text.toString())
        // The reversed selection from 2 to 0 covers all of "ac", and the delete clears it.
        e.setSelection(2, 0)
        ic.deleteSurroundingText(1, 0)
        assertEquals("", e.text.toString())
    }
}
