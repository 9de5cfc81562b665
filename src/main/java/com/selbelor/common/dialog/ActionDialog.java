/*
 * A dialog with no title that shows one message and two labelled buttons. Each button dismisses
 * the dialog first and only then calls the matching listener method, so a listener can open
 * another dialog without this one left on top. The listener is optional and is read at click time,
 * so it can be set at any point before a click.
 */
package com.selbelor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selbelor.common.R;

/**
 * Message with two buttons; either button closes the dialog, then tells the listener.
 */
public class ActionDialog extends Dialog {

    private OnActionClickListener mListener;

    public ActionDialog(Context context, String content, String leftText, String rightText) {
        super(context);
        // Must run before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);
        ((TextView) findViewById(R.id.action_content)).setText(content);
        TextView left = findViewById(R.id.action_left);
        TextView right = findViewById(R.id.action_right);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onLeftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onRightClick();
                }
            }
        });
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    public interface OnActionClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
