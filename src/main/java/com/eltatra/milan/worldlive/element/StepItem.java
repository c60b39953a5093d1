/*
 * A custom step view with a numbered title header and a content frame that can be shown or hidden.
 * The constructor inflates the step layout and reads the step number, title and initial content
 * visibility from XML attributes. onFinishInflate then writes these into the views and sets the
 * frame's visibility. contentView is assigned only in onFinishInflate, so setDone, setUnDone,
 * setbContentVisible and setContent must be called after inflation finishes. setDone swaps the
 * number for a done icon and collapses the frame, and setUnDone reverses both.
 */
package com.eltatra.milan.worldlive.element;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eltatra.milan.worldlive.R;

public class StepItem extends LinearLayout {
    private FrameLayout contentView;
    // Properties
    private int iStepNumber;
    private String sTitle;
    private boolean bContentVisible;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    public StepItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.step_item, this);
        // read attributes
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StepItem);
        try {
            iStepNumber = attributes.getInt(R.styleable.StepItem_iStepNumber, 0);
            sTitle = attributes.getString(R.styleable.StepItem_sStepTitle);
            bContentVisible = attributes.getBoolean(R.styleable.StepItem_bContentVisible, false);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView stepNumber = findViewById(R.id.step_item_number);
        stepNumber.setText(String.valueOf(iStepNumber));
        TextView stepTitle = findViewById(R.id.step_item_title);
        stepTitle.setText(sTitle);

        contentView = findViewById(R.id.step_item_content);

        // Only the attribute value decides the starting visibility here; later changes go through
        // setbContentVisible or the done and undone methods.
        if (bContentVisible) {
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }
    }

    public void setDone() {
        TextView stepNumber = findViewById(R.id.step_item_number);
        stepNumber.setVisibility(View.GONE);
        FloatingActionButton fab = findViewById(R.id.step_item_fab);
        fab.setImageResource(R.drawable.ic_done);
        this.contentView.setVisibility(GONE);
    }

    public void setUnDone() {
        TextView stepNumber = findViewById(R.id.step_item_number);
        stepNumber.setVisibility(VISIBLE);
        FloatingActionButton fab = findViewById(R.id.step_item_fab);
        // Setting a transparent color as the image clears the done icon that setDone placed on the
        // button.
        fab.setImageResource(android.R.color.transparent);

        this.contentView.setVisibility(VISIBLE);
    }

    /**
     * Returns the value read from XML; setbContentVisible, setDone and setUnDone change the frame
     * without updating this field.
     */
    public boolean isContentVisible() {
        return this.bContentVisible;
    }

    public void setbContentVisible(boolean contentVisible) {
        if (contentVisible) {
            this.contentView.setVisibility(VISIBLE);
        } else {
            this.contentView.setVisibility(GONE);
        }
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
        TextView stepTitle = findViewById(R.id.step_item_title);
        stepTitle.setText(sTitle);
    }

    /**
     * Inflates with no parent and appends the result to the frame, so each call adds another
     * content view below any earlier ones.
     */
    public void setContent(LayoutInflater inflater, int layout) {
        View rootView = inflater.inflate(layout, null);
        this.contentView.addView(rootView);
    }
}
