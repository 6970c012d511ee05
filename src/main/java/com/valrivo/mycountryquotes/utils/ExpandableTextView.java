/*
 * A TextView that collapses to MAX_LINES lines and, on each click, switches between collapsed and
 * unlimited. Below the text it draws an expand or collapse icon. setMaxLines is overridden to
 * record the current limit, because onClick reads it to decide which way to switch.
 */
package com.valrivo.mycountryquotes.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.valrivo.mycountryquotes.R;

public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Public, static and not final, so a change applies to every instance.
     */
    public static int MAX_LINES = 10;

    // Line limit currently applied to the view
    private int currentMaxLines = Integer.MAX_VALUE;

    // Initialisation
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }
    public ExpandableTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    /**
     * Posted so that it runs after layout, when getLineCount reflects the new text. Every text
     * change collapses the view again, and the expand icon appears only when the text is longer
     * than MAX_LINES.
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() > MAX_LINES)
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.expand_more);
                else
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setMaxLines(MAX_LINES);
            }
        });
    }

    /**
     * Keeps currentMaxLines equal to the limit last applied, including the one set from onClick.
     */
    @Override
    public void setMaxLines(int maxlines) {
        currentMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public int getMyMaxLines() {
        return currentMaxLines;
    }

    @Override
    public void onClick(View v) {
        if (getMyMaxLines() == Integer.MAX_VALUE) {
             setMaxLines(MAX_LINES);
             setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.expand_more);
        }
        else {
            setMaxLines(Integer.MAX_VALUE);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.expand_less);
        }
    }
}
