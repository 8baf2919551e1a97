/*
 * Handles keyboard input for a single text field by taking over its input connection. Composing
 * text from the keyboard is not held as a composing region; it is written straight into the field
 * one character at a time, and a later commit replaces those characters with the committed word.
 * The connection built in onCreateInputConnection shares the composing-history fields with
 * onSelectionChanged, onFocusChange and onKeyDown, which reset that history when the cursor jumps
 * or focus leaves. A delete at the start of the field clears the field if it holds a selection;
 * otherwise it clears prevEdit and moves focus there. Touching the field puts the cursor at the
 * end and shows the keyboard.
 */
package com.dalvovia.teacher.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalvovia.teacher.base.utils.HardWareUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher, View.OnTouchListener {
    private String LOG = getClass().getName();
    /**
     * Input type reported to the keyboard; it is kept apart from the view's own type so
     * onCreateInputConnection can map it.
     */
    private int _inputType = 0;
    /**
     * Every value passed to setImeOptions keeps the no-extract flag; the default also asks for a
     * Next action.
     */
    private int _imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT;
    /**
     * Composing history: each entry is the whole composing string after one inserted character,
     * e.g. "h" then "he"; commitText uses its size to know how many characters to replace.
     */
    private List<String> _lastComposingTextsList = new ArrayList<>();
    private BaseInputConnection _inputConnection = null;
    /**
     * Last composing string seen, used to tell a longer string (new character) from a shorter one
     * (deletion).
     */
    private String _lastComposingText = "";
    /**
     * Cleared by commitCorrection so that the following commitText leaves the field as it is.
     */
    private boolean _commitText = true;
    private EditText nextEdit;
    private TextView loginBtn;
    /**
     * Cursor position expected after the last inserted character; onSelectionChanged compares the
     * new selection against it.
     */
    private int _lastCursorPosition = 0;
    private boolean _isComposing = false, _characterRemoved = false, _isTextComposable = false;
    /**
     * Field that is cleared and focused when delete is pressed at the start of this field with
     * nothing selected.
     */
    private EditText prevEdit;
    private ViewGroup parent;
    private int maxLength = 1;

    public CustomEditText(Context context) {
        super(context);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnTouchListener(this);
        // The constructors with attributes read the XML input type. The one-argument one leaves
        // _inputType 0 until setInputType is called.
        _inputType = this.getInputType();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnTouchListener(this);
        _inputType = this.getInputType();
    }

    @SuppressLint("NewApi")
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each call builds a new connection; its overrides edit getText() directly and share state
        // with the view through its fields.
        _inputConnection = new BaseInputConnection(this, false) {

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {

                // A deletion runs handleEditTextDeleteEvent first, then the base delete of the
                // requested range.
                handleEditTextDeleteEvent();
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {

                _isTextComposable = true;
                _lastCursorPosition = getSelectionEnd();
                _isComposing = true;
                // A repeat of the same composing string changes nothing.
                if (text.toString().equals(_lastComposingText)) {
                    return true;
                }
                _commitText = true;
                if (text.length() < _lastComposingText.length()) // Delete Event
                {
                    _lastComposingText = text.toString();
                    try {
                        // Drops the newest history entry; when the history is empty, it seeds it
                        // with the string minus its last character.
                        if (text.length() > 0) {
                            if (_lastComposingTextsList.size() > 0) {
                                if (_lastComposingTextsList.size() > 0) {
                                    _lastComposingTextsList.remove(_lastComposingTextsList.size() - 1);
                                }
                            } else {
                                _lastComposingTextsList.add(text.toString().substring(0, text.length() - 1));
                            }
                        }
                        // Removes the character before the cursor, e.g. cursor at 5 removes range
                        // 4..5. At position 0 the range starts at -1, and the exception from
                        // replace is logged and swallowed.
                        int start = Math.max(getSelectionStart(), 0) - 1;
                        int end = Math.max(getSelectionEnd(), 0);
                        _characterRemoved = true;
                        getText().replace(Math.min(start, end), Math.max(start, end), "");
                    } catch (Exception e) {
                        Log.e(LOG, "Exception in setComposingText: " + e.toString());
                    }
                    return true;
                } else {
                    _characterRemoved = false;
                    // When the string grows, only its last character is inserted at the cursor,
                    // e.g. "he" after "h" inserts "e" and adds "he" to the history.
                    if (text.length() > 0) {
                        _lastComposingText = text.toString();
                        String textToInsert = Character.toString(text.charAt(text.length() - 1));
                        int start = Math.max(getSelectionStart(), 0);
                        int end = Math.max(getSelectionEnd(), 0);
                        _lastCursorPosition = _lastCursorPosition + 1;
                        getText().replace(Math.min(start, end), Math.max(start, end), textToInsert);
                        _lastComposingTextsList.add(text.toString());
                    }
                    // The keyboard gets an empty composing region, since the characters already
                    // sit in the field as plain text.
                    return super.setComposingText("", newCursorPosition);
                }
            }


            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                _isComposing = false;
                _lastComposingText = "";
                // After commitCorrection, the committed text is dropped and only the history is
                // reset.
                if (!_commitText) {
                    _lastComposingTextsList.clear();
                    return true;
                }
                if (text.toString().length() > 0) {
                    try {
                        int position = Math.max(getSelectionStart(), 0);
                        // With two or more history entries, the committed word replaces the typed
                        // characters. With history ["h", "he"] and commit "the", str is "h" + "e"
                        // = "he", so the two characters before the cursor become "the". A blank
                        // commit inserts one space instead.
                        if (_lastComposingTextsList.size() > 1) {
                            if (text.toString().trim().isEmpty()) {
                                getText().replace(position, position, " ");
                            } else {
                                String str = _lastComposingTextsList.get(_lastComposingTextsList.size() - 2) + text.charAt(text.length() - 1);
                                getText().replace(position - str.length(), position, text);
                            }
                            _lastComposingTextsList.clear();
                            return true;
                        } else if (_lastComposingTextsList.size() == 1) {
                            getText().replace(position - 1, position, text);
                            _lastComposingTextsList.clear();
                            return true;
                        }
                    } catch (Exception e) {
                        Log.e(LOG, "Exception in commitText: " + e.toString());
                    }
                } else if (!getText().toString().isEmpty()) {
                    int start = Math.max(getSelectionStart(), 0);
                    _lastCursorPosition = start - 1;
                    getText().replace(Math.max(start - 1, 0), start, text);
                    if (_lastComposingTextsList.size() > 0) {
                        _lastComposingTextsList.remove(_lastComposingTextsList.size() - 1);
                    }
                    return true;
                }
                // With no history, or if a replace threw, the base commit inserts the text
                // normally.
                return super.commitText(text, newCursorPosition);
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {

                int keyCode = event.getKeyCode();
                // A key event from the keyboard resets the composing history before it is handled.
                _lastComposingTextsList.clear();
                if ((keyCode > 60 && keyCode < 68) || (!_isTextComposable) || (_lastComposingTextsList != null && _lastComposingTextsList.size() == 0))
                {
                    return super.sendKeyEvent(event);
                } else {
                    return false;
                }
            }

            @Override
            public boolean finishComposingText() {

                if (_lastComposingTextsList != null && _lastComposingTextsList.size() > 0) {
                    _lastComposingTextsList.clear();
                }
                // Marks composing as active so onSelectionChanged keeps checking for cursor jumps,
                // and allows commits again.
                _isComposing = true;
                _commitText = true;
                return super.finishComposingText();
            }

            @Override
            public boolean commitCorrection(CorrectionInfo correctionInfo) {
                // The next commitText call is skipped
                _commitText = false;
                return super.commitCorrection(correctionInfo);
            }
        };

        outAttrs.actionLabel = null;
        // A numeric password field is offered to the keyboard as plain numeric input; every other
        // type is passed unchanged.
        if (_inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            outAttrs.inputType = InputType.TYPE_CLASS_NUMBER; // Set it to Number
        } else {
            outAttrs.inputType = _inputType;
        }
        outAttrs.imeOptions = _imeOptions;

        return _inputConnection;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete with the cursor at 0, or with no cursor, goes to removeAll before the normal key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            int cursor = getSelectionEnd();
            if (cursor - 1 < 0) {
                removeAll();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setInputType(int type) {
        _inputType = type;
        super.setInputType(type);
    }

    @Override
    public void setImeOptions(int imeOptions) {
        // The no-extract flag is always added, so the keyboard is asked not to open its
        // full-screen extract view.
        _imeOptions = imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        super.setImeOptions(_imeOptions);
    }

    public void handleEditTextDeleteEvent() {
        int end;
        // end is the index of the character before the cursor, e.g. cursor 3 gives 2.
        end = Math.max(getSelectionEnd(), 0) - 1;
        if (end >= 0) {
            // Sends a synthetic delete key to the parent class's onKeyDown, which bypasses this
            // class's override so removeAll is not triggered.
            removeChar();
            backSpaceProcessed();
        } else {
            // Cursor is at the start of the field
            removeAll();
        }
    }

    private void removeAll() {
        int start, end;
        start = getSelectionStart();
        end = getSelectionEnd();
        // A selected range is cleared along with the rest of the field; with nothing selected,
        // handling moves to prevEdit.
        if (Math.abs(end - start) > 0) {
            setText("");
        } else {
            nothingRemoved();
        }
    }

    private void removeChar() {
        KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        super.onKeyDown(ev.getKeyCode(), ev);
    }

    public void nothingRemoved() {
        Log.d("", "");
        // Clearing and focusing the previous field lets a delete at the start carry on in that
        // field.
        if (prevEdit != null) {
            prevEdit.setText("");
            prevEdit.requestFocus();
        }
    }

    public void backSpaceProcessed() {
        Log.d("", "");
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // While composing, a cursor that lands off the expected position, moves more than one step
        // or spans a range clears the history, so a later commit does not replace the wrong
        // characters.
        if (_isComposing) {
            int startPos = getSelectionStart();
            int endPos = getSelectionEnd();
            if ((_lastCursorPosition != selEnd && !_characterRemoved) || (!_characterRemoved && _lastCursorPosition != selEnd) || Math.abs(_lastCursorPosition - selEnd) > 1 || Math.abs(endPos - startPos) > 1) {
                _lastComposingText = "";
                _lastComposingTextsList.clear();
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus ends the composing history and puts the cursor at the end for the next
        // visit.
        if (!hasFocus) {
            _lastComposingText = "";
            _lastComposingTextsList.clear();
            setSelection(getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int end = getSelectionEnd();
        int startPos = getSelectionStart();
        // A range selection collapses to its end before the text changes.
        if ((Math.abs(end - startPos) > 0)) {
            Selection.setSelection(getText(), end);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On press the cursor goes to the end and the keyboard opens. Returning true consumes
        // every touch, so the base view does not place the cursor where the finger landed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            EditText ed = (EditText) view;
            ed.setSelection(ed.getText().length());
            HardWareUtils.showKeyboard(ed);
        }
        return true;
    }
}
