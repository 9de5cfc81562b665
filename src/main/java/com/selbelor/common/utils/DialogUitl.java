package com.selbelor.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelor.common.R;

/**
 * 通用对话框：加载中、确认、底部选项列表
 */
public class DialogUitl {

    /**
     * Keeps the layout's default text.
     */
    public static Dialog loadingDialog(Context context) {
        return loadingDialog(context, null);
    }

    /**
     * Not shown yet; it cannot be cancelled by the user, the caller dismisses it. An empty text
     * keeps the default "加载中...".
     */
    public static Dialog loadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context, R.style.dialog_common);
        dialog.setContentView(R.layout.dialog_loading);
        // Neither the back key nor an outside touch closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Both null and "" keep the default text.
        if (!TextUtils.isEmpty(text)) {
            ((TextView) dialog.findViewById(R.id.text)).setText(text);
        }
        return dialog;
    }

    /**
     * Shows content with 取消 and 确定. 确定 closes the dialog, then calls the callback with the
     * content; 取消 only closes it.
     */
    public static void showSimpleDialog(Context context, final String content, final SimpleCallback callback) {
        final Dialog dialog = createSimpleDialog(context);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the callback runs. The callback gets the closed dialog and the
                // text that was shown.
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirmClick(dialog, content);
                }
            }
        });
        dialog.show();
    }

    /**
     * The confirm dialog's frame (title, content, 取消/确定, layout dialog_simple) with no click
     * handling yet.
     */
    static Dialog createSimpleDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_common);
        dialog.setContentView(R.layout.dialog_simple);
        // The back key and an outside touch close it the same way 取消 does, with no callback.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * A list of string resources at the bottom of the screen, with 取消 under it. Picking one closes
     * the dialog and reports its text and its resource id as the tag.
     */
    public static void showStringArrayDialog(Context context, Integer[] array, final StringArrayDialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.dialog_common);
        dialog.setContentView(R.layout.dialog_string_array);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Pinned to the bottom, full width, only as tall as its items.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout container = dialog.findViewById(R.id.container);
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    // The tag is the Integer resource id set below, unboxed here.
                    callback.onItemClick(((TextView) v).getText().toString(), (int) v.getTag());
                }
            }
        };
        // An empty array shows only 取消.
        for (int i = 0; i < array.length; i++) {
            // Dividers go only between items; 3 items get 2 lines, each 1 px high.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.dialog_line));
                container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(context.getResources().getColor(R.color.dialog_text));
            // array[i] is unboxed, so setText(int) loads it as a string resource; a null element
            // throws.
            item.setText(array[i]);
            item.setTag(array[i]);
            item.setOnClickListener(itemListener);
            // Each item is 50 dp tall.
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(50)));
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    public interface StringArrayDialogCallback {
        /**
         * @param text the picked item's text
         * @param tag  its string resource id
         */
        void onItemClick(String text, int tag);
    }
}
