/*
 * Shows a message dialog with a row of equally weighted buttons built from a string array, and
 * reports clicks and cancellation to a CustomDialogListener. A constructor stores the text, labels
 * and listener. onCreate then inflates the layout and runs init, which sets up the divider, the
 * optional forgot-password layout and the cancel callback. After that, createButtons fills in the
 * text and the buttons. setDescription can later swap the text, labels and listener on a dialog
 * that already exists, so onCreate must have run first. A button click closes the dialog unless
 * the listener returns true.
 */
package com.dalvovia.teacher.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalvovia.teacher.R;

public class CustomDialog extends Dialog {
    private Context mContext;
    private TextView tvDescription;
    private LinearLayout buttonContainer;
    private String[] arrButtons;
    private CustomDialogListener listener;
    private String text;
    /**
     * Turns on the divider in init; the forgotPassword layout shows the divider whatever this is.
     */
    private Boolean showDivider = false;
    /**
     * Top margin for the divider in pixels; only the five-argument constructor sets it, and at 0
     * the layout's own margin is kept.
     */
    private int dividerMarginTop = 0;
    private Boolean forgotPassword = false;

    /**
     * Uses the CustomDialogTheme style and sets the divider margin to the size_10dp dimension
     * rounded to whole pixels, e.g. 27.5 px becomes 28.
     */
    public CustomDialog(@NonNull Context context, String text, String[] arrButtons, CustomDialogListener listener, Boolean forgotPassword) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        this.arrButtons = arrButtons;
        this.listener = listener;
        this.text = text;
        this.forgotPassword = forgotPassword;
        Resources r = this.mContext.getResources();
        dividerMarginTop = Math.round(r.getDimension(R.dimen.size_10dp));
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Uses the default dialog theme; forgotPassword stays false and dividerMarginTop stays 0, so
     * init skips the forgot-password layout and any divider margin.
     */
    public CustomDialog(@NonNull Context context, String text, String[] arrButtons, CustomDialogListener listener) {
        super(context);
        this.mContext = context;
        this.arrButtons = arrButtons;
        this.listener = listener;
        this.text = text;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init and createButtons look up views in this layout, so they must run after
        // setContentView.
        setContentView(R.layout.view_custom_dialog);
        init();
        createButtons();
    }

    private void init() {
        buttonContainer = findViewById(R.id.buttonContainer);
        tvDescription = findViewById(R.id.tvDescription);
        View divider = findViewById(R.id.cdDivider);
        // Divider
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
            if (dividerMarginTop > 0) {
                // The cast fails if the divider's parent is not a ConstraintLayout; the exception
                // is printed and the margin is left unchanged.
                try {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                            divider.getLayoutParams();
                    params.setMargins(0, dividerMarginTop, 0, 0);
                    divider.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            divider.setVisibility(View.GONE);
        }
        // Switches to the forgot-password look: the background image takes half the parent's
        // width, the main view is pinned to the parent bottom, the description sits at 76% of its
        // vertical range, and the divider is shown even when showDivider is false.
        if (forgotPassword) {
            ImageView bkg_img = findViewById(R.id.bkg_img);
            bkg_img.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.homepage_bkg));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                    bkg_img.getLayoutParams();
            params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            params.matchConstraintPercentWidth = 0.5f;
            ConstraintLayout.LayoutParams paramsMain = (ConstraintLayout.LayoutParams)
                    findViewById(R.id.viewMain).getLayoutParams();
            paramsMain.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            ConstraintLayout.LayoutParams paramsDescription = (ConstraintLayout.LayoutParams)
                    findViewById(R.id.tvDescription).getLayoutParams();
            paramsDescription.verticalBias = 0.76f;
            // Divider
            divider.setVisibility(View.VISIBLE);
            if (dividerMarginTop > 0) {
                try {
                    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams)
                            divider.getLayoutParams();
                    params2.setMargins(0, dividerMarginTop, 0, 0);
                    divider.setLayoutParams(params2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Cancelling by back press or outside touch, and cancel() calls made by the buttons, reach
        // the listener's onCancelled.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onCancelled();
            }
        });
    }

    /**
     * Replaces the text, labels and listener on a dialog whose onCreate has run, because
     * tvDescription and buttonContainer are null before that. The cancel listener is set again so
     * that it reads the field and calls the new listener.
     */
    public void setDescription(String text, String[] arrButtons, CustomDialogListener listener) {
        tvDescription.setText(text);
        this.listener = listener;
        this.arrButtons = arrButtons;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (CustomDialog.this.listener != null)
                    CustomDialog.this.listener.onCancelled();
            }
        });
        // Old buttons are removed before new ones are added, so the row holds only the new labels.
        buttonContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each button gets an equal share of the row: three labels give each a weight of about
        // 0.333. With an empty array the loop adds no buttons.
        float weight = 1.0f / arrButtons.length;
        for (int i = 0; i < arrButtons.length; i++) {
            final Button btnButton = (Button) inflater.inflate(R.layout.custom_alert_button, buttonContainer, false);
            btnButton.setText(arrButtons[i]);
            buttonContainer.addView(btnButton);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnButton.getLayoutParams();
            params.weight = weight;
            btnButton.setLayoutParams(params);
            // The id is the label's index, which onButtonClick receives, e.g. 0 for the first
            // label.
            btnButton.setId(i);
            btnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CustomDialog.this.listener == null) {
                        cancel();
                        dismiss();
                    } else {
                        // Returning true keeps the dialog open; false, like a null listener,
                        // cancels it (so onCancelled also runs) and then dismisses it.
                        if (!CustomDialog.this.listener.onButtonClick(view.getId())) {
                            cancel();
                            dismiss();
                        }
                    }
                }
            });
        }
    }


    /**
     * Fills the views from the constructor's values; it runs from onCreate and, unlike
     * setDescription, does not clear buttonContainer first.
     */
    private void createButtons() {
        tvDescription.setText(text);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float weight = 1.0f / arrButtons.length;
        for (int i = 0; i < arrButtons.length; i++) {
            final TextView btnButton = (TextView) inflater.inflate(R.layout.custom_alert_button, buttonContainer, false);
            btnButton.setText(arrButtons[i]);
            buttonContainer.addView(btnButton);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnButton.getLayoutParams();
            params.weight = weight;
            btnButton.setLayoutParams(params);
            btnButton.setId(i);
            btnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) {
                        cancel();
                        dismiss();
                    } else {
                        if (!listener.onButtonClick(view.getId())) {
                            cancel();
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * onButtonClick gets the clicked button's index and returns true to keep the dialog open;
     * onCancelled runs whenever the dialog is cancelled.
     */
    public interface CustomDialogListener {
        boolean onButtonClick(int i);

        void onCancelled();
    }

}
