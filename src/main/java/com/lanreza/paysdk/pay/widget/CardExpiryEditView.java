/*
 * Formats a card expiry field as pairs of digits split by slashes while the user types, and reads
 * the month and year back. Each constructor adds a TextWatcher that carries state from one edit to
 * the next in lastText and cursorPosition. onTextChanged decides where the cursor should land and
 * handles a deleted slash. afterTextChanged then reformats the text, stores it in lastText and
 * puts the cursor back.
 */
package com.lanreza.paysdk.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanreza.paysdk.R;

public class CardExpiryEditView extends AppCompatEditText {

    public String lastText;
    public int cursorPosition;

    public interface TextChangeListener {
    }
    public TextChangeListener listener;


    public CardExpiryEditView(Context context) {
        super(context);
        addTextWatcher();
    }

    public CardExpiryEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public CardExpiryEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    public String getTextTrim() {
        Editable text = super.getText();
        return text.toString().replaceAll("/", "");
    }

    private String[] splitText() {
        Editable text = super.getText();
        String content = text.toString();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return content.split("/");
    }


    /**
     * A month needs text after a slash and exactly two characters before it. "12/2" gives "12",
     * while "12/" gives null because split drops the trailing empty part.
     */
    public String getMonth() {
        String[] strings = splitText();
        if (strings != null && strings.length > 1
                && strings[0] != null && strings[0].length() == 2) {
            return strings[0];
        }
        return null;
    }

    /**
     * Only a complete two-character year is returned, wrapped in the pay_card_year string
     * resource; "12/5" gives null.
     */
    public String getYear() {
        String[] strings = splitText();
        if (strings != null && strings.length > 1
                && strings[1] != null && strings[1].length() == 2) {
            return getResources().getString(R.string.pay_card_year, strings[1]);
        }
        return null;
    }

    /**
     * Rebuilds the text from the bare characters, adding a slash after every second one and
     * cutting the result to five characters. "1225" becomes "12/25/" and then "12/25", "123"
     * becomes "12/3", and "12" becomes "12/". Characters after the fourth are dropped.
     */
    public final String formatExpiryText(String expiry) {
        if (TextUtils.isEmpty(expiry)) {
            return "";
        }
        String digits = expiry.replaceAll("/", "");
        if (TextUtils.isEmpty(digits)) {
            return "";
        }
        StringBuilder formatted = new StringBuilder();
        int totalLength = digits.length();
        for (int i = 1; i <= totalLength; i++) {
            if (i % 2 == 0) {
                formatted.append(digits.charAt(i - 1) + "/");
            } else {
                formatted.append(digits.charAt(i - 1));
            }
        }

        if (formatted.length() > 5) {
            return formatted.substring(0, 5);
        }
        return formatted.toString();
    }

    public final void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A multi-character change at position 0 with the cursor also at 0 leaves
                // cursorPosition unchanged.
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
                    if (text.equals(lastText.replaceAll("/", ""))) {
                        StringBuilder builder = new StringBuilder(lastText);
                        // With lastText "12/3" and the slash at index 2 deleted, start is 2, so
                        // this removes the "2" at index 1 and gives "1/3". setText reruns the
                        // watcher, which reformats that to "13/".
                        builder.deleteCharAt(start - 1);
                        cursorPosition = start - 1;
                        setText(builder.toString());
                    }
                } else if ((start + count) % 2 == 0) {
                    cursorPosition = start + count + 1;
                } else {
                    cursorPosition = start + count;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = getText().toString();
                if (TextUtils.isEmpty(text)) {
                    if (listener != null) {

                    }
                    return;
                }
                String formatted = formatExpiryText(text);
                // lastText always holds the latest formatted text, which the deletion branch
                // compares against.
                lastText = formatted;
                // The nested pass caused by setText finds the text already formatted and does not
                // call setText again, which ends the recursion.
                if (!formatted.equals(text)) {
                    setText(formatted);
                    // The cursor is clamped to the new length, since cursorPosition can point past
                    // the end when characters are dropped, for example after a fifth digit.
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
