/*
 * Keeps a text preference stored as an int in shared preferences. setText parses the typed text
 * and commits it as a number, and getText turns the stored number back into a string, so the edit
 * dialog reads and writes numbers.
 */
package com.torlezo.android.kpc.csfw.utils;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Log;

public class EditIntegerPreference extends EditTextPreference {

    private static final String LOG_TAG = EditIntegerPreference.class.getName();

    public EditIntegerPreference(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditIntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditIntegerPreference(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        // A missing key reads as 0, so an unset preference shows "0". A stored 42 is returned as
        // "42".
        return String.valueOf(getSharedPreferences().getInt(getKey(), 0));
    }

    @Override
    public void setText(String text) {
        // Text that does not parse as an int (empty, null, "abc") is logged and skipped, leaving
        // the stored number unchanged.
        try {
            getSharedPreferences().edit()
                    .putInt(getKey(), Integer.parseInt(text)).commit();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error while updating EditIntegerPreference: text="
                    + text, e);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the dialog's edit box is filled from the stored int through getText.
        if (restoreValue) {
            getEditText().setText(getText());
        } else {
            super.onSetInitialValue(restoreValue, defaultValue);
        }
    }
}
