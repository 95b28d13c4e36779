/*
 * Static predicates that classify the sender of a chat record, a DownloadRecord whose getPath
 * holds a role or sender id. When isFinished is true the path is parsed as a numeric RoleType
 * code; otherwise it is compared with role name strings. isNoteMessage combines the role checks
 * with the note title prefix.
 */
package com.zalravia.chat.role;

import android.text.TextUtils;

import com.gensee.common.RoleType;
import com.zalravia.extensible.video.model.DownloadRecord;

public class RoleChecks {
    private static final String NOTE_PREFIX = "【笔记】";

    public static final int BOT_ID = 8080;
    public static final int SYSTEM_ID = 9999;

    public static boolean isPanelistOrAssistant(DownloadRecord model) {
        if (model.isFinished()) {
            // Integer.parseInt throws NumberFormatException on a non-numeric path, so finished
            // records need a numeric path.
            return RoleType.isPanelist(Integer.parseInt(model.getPath()));
        } else {
            return "assistant".equals(model.getPath());
        }
    }

    public static boolean isNoteMessage(DownloadRecord msg) {
        boolean left = isHostOrPresenter(msg) ||
                isPanelistOrAssistant(msg);
        // The role check runs first, and the title is read only for host, presenter, panelist or
        // assistant senders; that title must then be non-null.
        return left && msg.getTitle().startsWith(NOTE_PREFIX);
    }

    public static boolean isSystemSender(DownloadRecord msg) {
        String sr = msg.getPath();
        // 9999 是系统消息
        return TextUtils.equals(sr, SYSTEM_ID + "");
    }

    public static boolean isSelf(DownloadRecord msg) {
        // A record counts as the user's own when getDuration equals getUpdateTime.
        return msg.getDuration() == msg.getUpdateTime();
    }

    public static boolean isBotSender(DownloadRecord msg) {
        // Calls equals on the path itself, so the path must be non-null; the bot id is compared as
        // the string "8080".
        return msg.getPath().equals(BOT_ID + "");
    }

    public static boolean isHostOrPresenter(DownloadRecord model) {
        if (model.isFinished()) {
            return RoleType.isHost(Integer.parseInt(model.getPath())) ||
                    RoleType.isPresentor(Integer.parseInt(model.getPath()));
        } else {
            return "teacher".equals(model.getPath());
        }
    }
}
