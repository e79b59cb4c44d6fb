/*
 * Picks a random sum once, when the dialog is built. It checks the typed answer on every OK click.
 * On a pass it dismisses itself first and only then calls the listener. Any other answer sets the
 * message text and leaves the dialog showing, ready for another try with the same question.
 */
package com.velbevel.rapunzel.parentialcheck;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbevel.rapunzel.R;

import java.util.Random;

/**
 * Asks for the sum of two numbers that a young child can't add up, and tells the listener once it
 * is answered right. A wrong or empty answer keeps the dialog open.
 */
public class ParentalCheckDialog extends Dialog {

    public interface OnParentalCheckListener {
        void onParentalCheckPassed();
    }

    /**
     * Called at most once per correct answer, after dismiss.
     */
    private final OnParentalCheckListener mListener;
    private final int mAnswer;

    public ParentalCheckDialog(Activity activity, OnParentalCheckListener listener) {
        super(activity);
        mListener = listener;
        Random random = new Random();
        // nextInt(40) gives 0..39, so each addend is 10..49 and the sum is 20..98. For example,
        // draws of 17 and 32 ask "27 + 42", and the answer is 69.
        int first = 10 + random.nextInt(40);
        int second = 10 + random.nextInt(40);
        mAnswer = first + second;
        setTitle(R.string.parental_check_title);
        setContentView(R.layout.parental_check_dialog);
        ((TextView) findViewById(R.id.parental_check_question)).setText(activity.getString(R.string.parental_check_question, first, second));
        findViewById(R.id.parental_check_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer();
            }
        });
    }

    private void checkAnswer() {
        // The trimmed text is compared as a string, so " 69 " passes while "069", "69.0" or an
        // empty field fail.
        String answer = ((EditText) findViewById(R.id.parental_check_answer)).getText().toString().trim();
        if (answer.equals(String.valueOf(mAnswer))) {
            dismiss();
            mListener.onParentalCheckPassed();
        } else {
            ((TextView) findViewById(R.id.parental_check_message)).setText(R.string.parental_check_wrong);
        }
    }
}
