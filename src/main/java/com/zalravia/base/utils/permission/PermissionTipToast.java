package com.zalravia.base.utils.permission;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tells the user why a permission is asked for while the system prompt is up: the title and
 * content set last are shown as a long toast, which flush cancels once the result is in.
 */
public class PermissionTipToast {

    private String title;
    private String content;
    private Toast toast;

    private PermissionTipToast() {
    }

    public static PermissionTipToast getInstance() {
        return Holder.INSTANCE;
    }

    public PermissionTipToast setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionTipToast setContent(String content) {
        this.content = content;
        return this;
    }

    /** Shows the title and content; a tip still showing is replaced. */
    public void show(Context context) {
        flush();
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(content)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(content);
        }
        if (text.length() == 0) {
            return;
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    /** Hides the tip if it is showing. */
    public void flush() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static class Holder {
        private static final PermissionTipToast INSTANCE = new PermissionTipToast();
    }
}
