/*
 * Shows a numeric code as a row of boxes while the typing goes into one transparent EditText laid
 * over the whole view. After every change, the text watcher copies the field's text into the
 * boxes. It then tells the listener of a deletion when the text got shorter, or of completion when
 * the text reaches etNumber characters. setEtNumber rebuilds the boxes and limits the field's
 * length, and the constructor calls it so that the default boxes exist from the start.
 */
package com.gamesdk.baselibs.view.verifycationcodeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of boxes for a numeric code, one digit a box. Typing goes into one hidden field; each
 * digit shows in its box. The listener hears when the last box is filled and when a digit is
 * deleted.
 */
public class VerificationCodeView extends RelativeLayout {

    /**
     * Both methods are called from afterTextChanged; deleteContent fires on every shortening,
     * including the one that empties the field.
     */
    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private static final int DEFAULT_NUMBER = 4;

    private final LinearLayout boxes;
    private final EditText editText;
    /**
     * Holds the box count and the maximum length; setEtNumber keeps both in step with the filter
     * and the boxes.
     */
    private int etNumber = DEFAULT_NUMBER;
    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        // The boxes are added before the field, so the field lies on top and gets the touches and
        // typing while the boxes show through it.
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The hidden cursor, transparent background and transparent text leave only the boxes
        // visible.
        editText.setCursorVisible(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length before each change is kept so afterTextChanged can tell shrinking
                // from growing.
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDigits();
                if (inputCompleteListener == null) {
                    return;
                }
                // Deletion is tested first, so shortening never reports completion. With four
                // boxes, typing the fourth digit (length 3 to 4) calls inputComplete, and a
                // backspace (4 to 3) calls deleteContent.
                if (s.length() < before) {
                    inputCompleteListener.deleteContent();
                } else if (s.length() == etNumber) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        // The field initializer already set etNumber, but the boxes and the length filter exist
        // only after this call.
        setEtNumber(DEFAULT_NUMBER);
    }

    /** Sets how many digits the code has (one box each). */
    public void setEtNumber(int number) {
        etNumber = number;
        // Input, pasted text included, is cut at number characters. Text already longer is not
        // shortened, and showDigits then fills only the boxes that exist.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        boxes.removeAllViews();
        // Boxes are 36dp squares with a sixth of that as side margins; at density 3 this gives 108
        // px boxes, 18 px margins and a 6 px border.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        int margin = size / 6;
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(Math.max(1, margin / 3), Color.GRAY);
            box.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            boxes.addView(box, lp);
        }
        // Fills the new boxes from whatever text the field already holds.
        showDigits();
    }

    public int getEtNumber() {
        return etNumber;
    }

    public void clearInputContent() {
        // setText fires the watcher, so clearing a non-empty field reports deleteContent.
        editText.setText("");
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    /**
     * This is the field that receives the input; changing its filters here leaves etNumber and the
     * boxes unchanged.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    private void showDigits() {
        String text = editText.getText().toString();
        // Box i shows character i of the text, and boxes beyond the text's length are blanked.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
    }
}
