package com.selbelor.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.R;

/**
 * 版本号与版本更新
 */
public class VersionUtil {

    /**
     * 当前安装的版本号（manifest 的 versionName）
     */
    public static String getVersion() {
        return CommonAppConfig.getInstance().getVersion();
    }

    /**
     * Compares the server's version with the installed one, part by part as numbers ("1.10" is
     * newer than "1.9", "1.0" equals "1.0.0"; a part that is not a number counts as 0).
     *
     * @return 1 if the server's version is newer, 0 if the same (or none given), -1 if older
     */
    public static int compareVersions(String serverVersion) {
        // A missing server version counts as the same, so no update is offered.
        if (TextUtils.isEmpty(serverVersion)) {
            return 0;
        }
        String current = getVersion();
        String[] newParts = serverVersion.trim().split("\\.");
        // A null installed version has no parts. Every part then reads as 0, so any non-zero
        // server part is newer.
        String[] curParts = current == null ? new String[0] : current.trim().split("\\.");
        // The shorter side is padded with 0: "1.2.1" against "1.2" compares 1 with 0 at the third
        // part and gives 1.
        int length = Math.max(newParts.length, curParts.length);
        for (int i = 0; i < length; i++) {
            int n = i < newParts.length ? toInt(newParts[i]) : 0;
            int c = i < curParts.length ? toInt(curParts[i]) : 0;
            // The first differing part decides and the rest are not looked at: "2.0" against
            // "1.9.9" gives 1.
            if (n != c) {
                return n > c ? 1 : -1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            // A number beyond int range also reads as 0, as does "a" in "1.a".
            return Integer.parseInt(part.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 发现新版本：shows the summary; 立即更新 opens url in the browser. A forced update has no
     * 取消, cannot be dismissed and stays open after 立即更新.
     */
    public static void showDialog(final Context context, String summary, final String url, final boolean force) {
        final Dialog dialog = DialogUitl.createSimpleDialog(context);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.version_update_title);
        ((TextView) dialog.findViewById(R.id.content)).setText(summary);
        TextView confirm = dialog.findViewById(R.id.btn_confirm);
        confirm.setText(R.string.version_update_now);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced dialog stays on screen when the user comes back from the browser.
                if (!force) {
                    dialog.dismiss();
                }
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        View cancel = dialog.findViewById(R.id.btn_cancel);
        if (force) {
            // Neither back nor a tap outside closes it. With 取消 gone, 立即更新 is the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            cancel.setVisibility(View.GONE);
            dialog.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
