/*
 * Stand-in for the emoji keyboard library's keyboard: a backspace key over the emoji grid. Its host
 * activity hears the taps as an OnEmojiconClickedListener and an OnEmojiconBackspaceClickedListener
 * and types them into its field with input() and backspace().
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends EmojiconGridFragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /** The keyboard always shows the system's emoji glyphs, so the flag changes nothing. */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout keyboard = new LinearLayout(getActivity());
        keyboard.setOrientation(LinearLayout.VERTICAL);
        Button backspace = new Button(getActivity());
        backspace.setText("\u232B");
        backspace.setOnClickListener(v -> {
            if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
            }
        });
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyParams.gravity = Gravity.END;
        keyboard.addView(backspace, keyParams);
        keyboard.addView(super.onCreateView(inflater, keyboard, savedInstanceState),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return keyboard;
    }

    /** Types the emoji into the field in place of its selection (at its end when it has none). */
    public static void input(EditText editText, Emojicon emojicon) {
        Editable text = editText.getText();
        int[] selection = selection(editText);
        text.replace(selection[0], selection[1], emojicon.getEmoji());
    }

    /** Deletes the selection or else the character, a whole emoji, before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int[] selection = selection(editText);
        if (selection[0] == selection[1] && selection[0] > 0) {
            selection[0] = Character.offsetByCodePoints(text, selection[0], -1);
        }
        text.delete(selection[0], selection[1]);
    }

    private static int[] selection(EditText editText) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = editText.length();
        }
        return new int[] { Math.min(start, end), Math.max(start, end) };
    }
}
