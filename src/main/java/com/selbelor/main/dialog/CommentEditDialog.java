/*
 * A full-width dialog at the bottom of the screen for typing a comment. Send trims the input. An
 * empty result shows a toast and stops, and otherwise the trimmed text goes to the listener. The
 * dialog neither dismisses nor clears itself after sending, so the caller calls clearContent and
 * dismiss itself.
 */
package com.selbelor.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;

/**
 * The comment box at the screen's bottom: the send button hands the text to the listener, an empty
 * text is refused.
 */
public class CommentEditDialog extends Dialog {

    public interface DialogViewListener {
        void onListSureClick(View view, String content);
    }

    private DialogViewListener mListener;
    private EditText mInput;

    public CommentEditDialog(Context context) {
        super(context, R.style.dialog_common);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_edit);
        Window window = getWindow();
        // Set on the window after setContentView, so the dialog spans the screen width and sits at
        // the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        mInput = findViewById(R.id.commentInput);
        findViewById(R.id.commentSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(R.string.comment_empty);
                    return;
                }
                if (mListener != null) {
                    mListener.onListSureClick(v, content);
                }
            }
        });
    }

    public void setDialogViewListener(DialogViewListener listener) {
        mListener = listener;
    }

    public void clearContent() {
        // mInput is assigned in onCreate, so before the dialog is first shown this does nothing.
        if (mInput != null) {
            mInput.setText("");
        }
    }
}
