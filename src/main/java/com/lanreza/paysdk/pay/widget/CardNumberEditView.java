/*
 * Formats a card number field into groups of four characters joined by dashes while the user
 * types. A TextWatcher added by each constructor records in onTextChanged the intended cursor
 * position and, through lastText, the last formatted text. afterTextChanged rewrites the field and
 * puts the cursor back when the formatted form differs from what was typed. Unlike the expiry
 * field, there is no length limit and no separator after the final group.
 */
package com.lanreza.paysdk.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CardNumberEditView extends AppCompatEditText {

    public String lastText;
    public int cursorPosition;

    public interface TextChangeListener {
    }

    public TextChangeListener listener;


    public CardNumberEditView(Context context) {
        super(context);
        addTextWatcher();
    }

    public CardNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public CardNumberEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    public String getTextTrim() {
        Editable text = super.getText();
        return text.toString().replaceAll("-", "");
    }

    /**
     * A dash follows every fourth character except the last one. "12345678" stays "1234-5678", and
     * "123456789" becomes "1234-5678-9".
     */
    public final String formatNumberText(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String digits = number.replaceAll("-", "");
        if (TextUtils.isEmpty(digits)) {
            return "";
        }
        StringBuilder formatted = new StringBuilder();
        int totalLength = digits.length();
        for (int i = 1; i <= totalLength; i++) {
            if (i % 4 == 0 && i != totalLength) {
                formatted.append(digits.charAt(i - 1) + "-");
            } else {
                formatted.append(digits.charAt(i - 1));
            }
        }
        return formatted.toString();
    }

    public final void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start == 0 && count > 1) {
                    int selectionStart = getSelectionStart();
                    if (selectionStart == 0) {
                        return;
                    }
                }
                String text = getTextTrim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // For a pure deletion the cursor goes where the removed text was.
                if (before > 0 && count == 0) {
                    cursorPosition = start;
                    if (TextUtils.isEmpty(lastText)) {
                        return;
                    }
                    // only a separator was deleted: remove the character before it as well
                    if (text.equals(lastText.replaceAll("-", ""))) {
                        StringBuilder builder = new StringBuilder(lastText);
                        // With lastText "1234-5" and the dash at index 4 deleted, this removes the
                        // "4" at index 3 and gives "123-5". The rerun watcher then reformats that
                        // to "1235".
                        builder.deleteCharAt(start - 1);
                        cursorPosition = start - 1;
                        setText(builder.toString());
                    }
                } else if ((start + count) % 5 == 0) {
                    cursorPosition = start + count + 1;
                } else {
                    cursorPosition = start + count;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = getText().toString();
                if (TextUtils.isEmpty(text)) {
                    if (listener != null) {

                    }
                    return;
                }
                String formatted = formatNumberText(text);
                lastText = formatted;
                // The nested pass from setText sees formatted text and stops.
                if (!formatted.equals(text)) {
                    setText(formatted);
                    // The cursor is clamped to the new length.
                    setSelection(Math.min(cursorPosition, formatted.length()));
                }

                if (listener != null) {

                }
            }
        });
    }

    public void setTextChangeListener(TextChangeListener listener) {
    }
}
