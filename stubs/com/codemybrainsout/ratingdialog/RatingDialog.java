package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Stand-in for the rating-dialog library (not served here). A rating at or above the threshold opens
 * the app's store page; a lower one asks for feedback, which submit hands to the form listener.
 * Its views carry the ids android.R.id.progress (rating), edit (feedback) and button1 (submit).
 */
public class RatingDialog extends Dialog {

    RatingDialog(final Builder builder) {
        super(builder.context);
        final RatingBar ratingBar = new RatingBar(getContext());
        final EditText feedback = new EditText(getContext());
        final Button submit = new Button(getContext());
        ratingBar.setId(android.R.id.progress);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(getContext().getResources().getColor(builder.color)));
        feedback.setId(android.R.id.edit);
        feedback.setVisibility(View.GONE);
        submit.setId(android.R.id.button1);
        submit.setText("Submit");
        submit.setVisibility(View.GONE);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (rating >= builder.threshold) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getContext().getPackageName())));
                    dismiss();
                } else {
                    feedback.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    builder.formListener.onFormSubmitted(text);
                    dismiss();
                }
            }
        });
        // This stub's layout holds only the rating bar, feedback field and submit button; the
        // library's dialog also shows a title and buttons for rating later or never.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(feedback);
        layout.addView(submit);
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        private int threshold;
        private int color;
        private RatingDialogFormListener formListener;

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder ratingBarColor(int color) {
            this.color = color;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
