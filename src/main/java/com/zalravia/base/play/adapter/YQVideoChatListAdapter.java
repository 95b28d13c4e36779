/*
 * Renders live video-chat messages into a list of single TextViews, choosing the text, colour
 * spans, a VIP badge and clickable rule links from the sender's role. getView reuses or inflates a
 * row and stamps each record with an update time made from the session user id plus a
 * mode-dependent offset. It then hands the record to bindMessageView, which branches first on
 * whether the session user is a teacher and then on the sender role. The helpers share hostContext
 * for theme lookups. The optional OnMessageActionListener receives message clicks and a single
 * mic-open notification.
 */
package com.zalravia.base.play.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.chat.role.RoleChecks;
import com.zalravia.extensible.video.model.DownloadRecord;

public class YQVideoChatListAdapter extends YQListAdapter<DownloadRecord> {
    /**
     * In this class the type codes serve only as keys for getColorAttrForType; they are never
     * stored on the view or the record.
     */
    protected static final int TYPE_TEACHER = 1;
    protected static final int TYPE_ASSISTANT = 2;
    protected static final int TYPE_SELF = 3;
    protected static final int TYPE_STUDENT = 4;
    private static final int TYPE_SEPARATE = 5;
    private static final int TYPE_LEVEL_HIGH = 6;
    private static final int TYPE_LEVEL_MID = 7;
    private static final int TYPE_LEVEL_LOW = 8;
    /**
     * Scratch value reused by createColoredSpan for each theme lookup, so every call overwrites
     * the previous result; bindSystemMessage and bindNameMessage use their own local TypedValue
     * instead.
     */
    private TypedValue typedValue;
    private OnMessageActionListener listener;
    private boolean isEnabledMode = false;
    private boolean isVipMode = false;
    /**
     * Set when the mic-open marker is first seen with a listener attached, so onMicOpened fires at
     * most once per adapter; nothing in this class resets it.
     */
    private boolean micOpenNotified = false;
    protected Context hostContext;
    /**
     * Fixed at construction from whether the session user is a teacher; it selects the
     * level-coloured branch of bindMessageView for every row.
     */
    private final boolean isLiveSession;

    public YQVideoChatListAdapter(Context context) {
        super(context);
        this.hostContext = context;
        typedValue = new TypedValue();
        isLiveSession = UserSession.getInstance().isTeacher();
        // Both mode flags are read once here, so later config changes do not alter the offset
        // getView chooses for this adapter.
        isEnabledMode = ConfigManager.getInstance().isEnabledMode();
        isVipMode = ConfigManager.getInstance().isVipMode();
    }

    public void onAudioStateChanged(boolean isAudioEnabled, boolean isAudioMute) {
    }

    /**
     * Returns true for the fixed marker text whether or not a listener is set, so callers hide the
     * row in every case; only the notification depends on the listener and the one-shot flag.
     */
    private boolean handleMicOpenMessage(String content) {
        if ("【开启上麦】".equals(content)) {
            if (listener != null && !micOpenNotified) {
                micOpenNotified = true;
                listener.onMicOpened();
            }
            return true;
        }
        return false;
    }

    /**
     * Colours characters [0, endIndex) with the colour that colorAttr resolves to in the current
     * theme. Callers pass the index of the first full-width colon plus one: "Li：hi" has the colon
     * at 2, giving endIndex 3, so "Li：" is coloured. With no colon, indexOf gives -1, endIndex
     * becomes 0 and nothing is coloured.
     */
    private Spannable createColoredSpan(String text, int colorAttr, int endIndex) {
        SpannableString spannableString = new SpannableString(text);
        hostContext.getTheme().resolveAttribute(
                colorAttr,
                typedValue,
                true
        );
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(hostContext, typedValue.resourceId)),
                0,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

    /**
     * Keeps URLSpan's link colour and click handling but turns the underline off after the default
     * drawing state has been applied.
     */
    class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 避免下划线
        }
    }

    /**
     * Opens the speech-rules page through the "/login/policy" ARouter route, passing the rule URL
     * and the page title as extras; the link span in system messages calls this.
     */
    final void openSpeechRules() {
        ARouter.getInstance().build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
                .withString("URL", UrlConfig.getReviewRuleUrl())
                .withString("INTENT_WEBVIEW_TITLE", "发言规则")
                .navigation();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindMessageView(MessageViewHolder holder, DownloadRecord message) {
        // Visibility, focus and click state are reset on every bind because rows are recycled, and
        // an earlier mic-open message may have left this view hidden.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setFocusable(true);
        holder.contentView.setClickable(true);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on system-sender messages never reach the listener; other messages report
                // a click when a listener is set.
                if (!RoleChecks.isSystemSender(message) && listener != null) {
                    listener.onMessageClick();
                }
            }
        });

        if (isLiveSession) {
            // The live branch colours the whole line by the record's duration, not by the update
            // time getView just set. Example: 2500000000 exceeds 2000000000 but not 3000000000, so
            // TYPE_LEVEL_HIGH is used; any value up to 1000000000 gets TYPE_LEVEL_MID, the same
            // colour as values just above it.
            long levelValue = message.getDuration();
            int displayColorAttr;  // 用于颜色的属性

            // 等级判断、颜色属性获取
            if (levelValue - 3000000000L > 0) {
                displayColorAttr = getColorAttrForType(TYPE_LEVEL_LOW);
            } else if (levelValue - 2000000000L > 0) {
                displayColorAttr = getColorAttrForType(TYPE_LEVEL_HIGH);
            } else if (levelValue - 1000000000L > 0) {
                displayColorAttr = getColorAttrForType(TYPE_LEVEL_MID);
            } else {
                displayColorAttr = getColorAttrForType(TYPE_LEVEL_MID);
            }

            // Applied before the role branches, so every role in this branch starts with this
            // colour; bindNameMessage may then add its own prefix span on top of it.
            AttrResolver.getInstance().setTextViewColorByContextAttr(hostContext, holder.contentView, displayColorAttr);
            // Role checks run in this order and the first match wins, so a record that satisfies
            // several checks is treated as the earliest one.
            if (RoleChecks.isSystemSender(message)) {
                String text = message.getTitle();
                bindSystemMessage(holder.contentView, text);
            } else if (RoleChecks.isHostOrPresenter(message)) {
                // 老师问复消息
                if (handleMicOpenMessage(message.getTitle())) {
                    holder.contentView.setVisibility(View.GONE);
                } else {
                    String text = hostContext.getResources().getString(R.string.speaker_teacher, message.getId(), message.getTitle());
                    holder.contentView.setText(text);
                }
            } else if (RoleChecks.isPanelistOrAssistant(message)) {
                // 助教消息
                if (handleMicOpenMessage(message.getTitle())) {
                    holder.contentView.setVisibility(View.GONE);
                } else {
                    String text = hostContext.getResources().getString(R.string.speaker_assistant, message.getId(), message.getTitle());
                    holder.contentView.setText(text);
                }
            } else if (RoleChecks.isSelf(message)) {
                // 自己消息
                // 自己的id为"我"，此处注意
                String text = hostContext.getResources().getString(R.string.speaker_me, message.getTitle());
                // The self case passes the fixed "我" as the display name instead of the record id,
                // so a VIP badge for oneself sits after that single character.
                bindNameMessage(
                        holder.contentView,
                        message,
                        "我",
                        text,
                        displayColorAttr
                );
            } else if (RoleChecks.isBotSender(message)) {
                String text = message.getTitle();
                holder.contentView.setText(text);
            } else {
                // 同学发言消息
                String text = hostContext.getResources().getString(R.string.separate_by_colon, message.getId(), message.getTitle());
                bindNameMessage(
                        holder.contentView,
                        message,
                        message.getId(),
                        text,
                        displayColorAttr
                );
            }
        } else {
            // Outside teacher sessions the line keeps the layout's colour, and only the speaker
            // prefix up to and including the first full-width colon is coloured by role.
            if (RoleChecks.isSystemSender(message)) {
                String text = message.getTitle();

                bindSystemMessage(holder.contentView, text);
            } else if (RoleChecks.isHostOrPresenter(message)) {
                // 老师问复消息
                if (handleMicOpenMessage(message.getTitle())) {
                    holder.contentView.setVisibility(View.GONE);
                } else {
                    String text = hostContext.getResources().getString(R.string.speaker_teacher, message.getId(), message.getTitle());
                    // 颜色属性逻辑
                    int colorAttr = getColorAttrForType(TYPE_TEACHER);
                    // 查找第一个“：”的位置（注意中文全角冒号）
                    int colonIndex = text.indexOf("：");

                    holder.contentView.setText(createColoredSpan(text, colorAttr, colonIndex + 1));
                }
            } else if (RoleChecks.isPanelistOrAssistant(message)) {
                // 助教消息
                if (handleMicOpenMessage(message.getTitle())) {
                    holder.contentView.setVisibility(View.GONE);
                } else {
                    String text = hostContext.getResources().getString(R.string.speaker_assistant, message.getId(), message.getTitle());
                    // 颜色属性逻辑
                    int colorAttr = getColorAttrForType(TYPE_ASSISTANT);
                    // 查找第一个“：”的位置（注意中文全角冒号）
                    int colonIndex = text.indexOf("：");
                    // 为冒号前半内容设置颜色
                    holder.contentView.setText(createColoredSpan(text, colorAttr, colonIndex + 1));
                }
            } else if (RoleChecks.isSelf(message)) {
                // 自己消息
                String text = hostContext.getResources().getString(R.string.speaker_me, message.getTitle());
                // 颜色属性逻辑
                int colorAttr = getColorAttrForType(TYPE_SELF);
                // 此处通过等级来设置名字显示样式
                bindNameMessage(
                        holder.contentView,
                        message,
                        "我",
                        text,
                        colorAttr
                );
            } else if (RoleChecks.isBotSender(message)) {
                // Bot messages are shown as-is; the prefix to colour is looked up in the title
                // itself, so a title without a full-width colon gets no coloured part.
                String text = message.getTitle();
                // 颜色属性逻辑
                int colorAttr = getColorAttrForType(TYPE_STUDENT);
                // 查找第一个“：”的位置（注意中文全角冒号）
                int colonIndex = text.indexOf("：");
                // 为冒号前半内容设置颜色
                holder.contentView.setText(createColoredSpan(text, colorAttr, colonIndex + 1));
            } else {
                // 同学发言消息
                String text = hostContext.getResources().getString(R.string.separate_by_colon, message.getId(), message.getTitle());

                // 颜色属性逻辑
                int colorAttr = getColorAttrForType(TYPE_SEPARATE);

                // 此处通过等级来设置名字显示样式
                bindNameMessage(
                        holder.contentView,
                        message,
                        message.getId(),
                        text,
                        colorAttr
                );
            }
        }
    }

    /**
     * Uses fixed character offsets, cut to the text's length. The first 7 characters get the
     * warning colour. Characters 63 to 76 (or 63 to 75 when AppContext is not ready) become the
     * rules link.
     */
    private void bindSystemMessage(TextView textView, String text) {
        // AppContext readiness only moves the end of the link span by one character.
        AppContext appContext = AppContext.getInstance();
        boolean isReady = appContext.isReady();
        SpannableString spannable = new SpannableString(text);
        TypedValue typedValue = new TypedValue();
        hostContext.getTheme().resolveAttribute(
                R.attr.color_f77d8c_fd6060_f8726c_fd6060,
                typedValue,
                true
        );
        // Each end is clamped to the text length, so a short message gets shorter or empty spans
        // instead of an out-of-range exception. For example, a 40-character text is coloured on
        // 0..7 and gets an empty link span at 40..40.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostContext, typedValue.resourceId)), 0, Math.min(7, text.length()), 0);
        // 内部规则链接点击效果
        int endPosition;
        if (isReady) {
            endPosition = 77;
        } else {
            endPosition = 76;
        }
        // The anonymous subclass overrides onClick, so a tap opens the rules page through
        // openSpeechRules instead of URLSpan's default handling of the given URL.
        URLSpan urlSpan = new URLSpanNoUnderline(UrlConfig.getReviewRuleUrl()) {
            @Override
            public void onClick(View widget) {
                openSpeechRules();
            }
        };
        spannable.setSpan(
                urlSpan,
                Math.min(63, text.length()),
                Math.min(endPosition, text.length()),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        // 内部规则链接文字颜色
        hostContext.getTheme().resolveAttribute(
                R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb,
                typedValue,
                true
        );
        spannable.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(hostContext, typedValue.resourceId)
                ),
                Math.min(63, text.length()),
                Math.min(endPosition, text.length()),
                0
        );
        textView.setText(spannable);
        // 设置 MovementMethod
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void bindNameMessage(TextView textView, DownloadRecord message, String id, String text, int colorAttr) {
        String content = message.getTitle();
        // 根据等级判断是否为vip
        boolean isVipLevel;
        // The VIP digit comes from the duration, or from the start time when the duration is zero;
        // parseLevelDigit decides which digit counts.
        if (message.getDuration() != 0L) {
            isVipLevel = parseLevelDigit(message.getDuration()) == 1;
        } else {
            isVipLevel = parseLevelDigit(message.getStartTime()) == 1;
        }

        if (isVipLevel) {  // 处理vip状态
            // VIP rows are built from id and title, not from the passed text. Two full-width
            // colons follow the id, and the first of them, at index id.length(), is drawn as the
            // badge. Example: id "Li" gives "Li：：hello", with the name colour on 0..4 and the
            // badge over index 2, so the row reads name, badge, colon, content.
            String name = id + "：：";
            SpannableStringBuilder ssb = new SpannableStringBuilder(name + content);
            TypedValue tvName = new TypedValue();
            hostContext.getTheme().resolveAttribute(colorAttr, tvName, true);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostContext, tvName.resourceId)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TypedValue tvVipTag = new TypedValue();
            hostContext.getTheme().resolveAttribute(R.attr.ic_tag_vip_in_force, tvVipTag, true);
            Drawable drawable = hostContext.getResources().getDrawable(tvVipTag.resourceId);
            // 设置 drawable 的边界（必须设置，否则不会显示）
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // 创建 DrawableSpan
            DrawableSpan drawableSpan = new DrawableSpan(drawable);
            // 在 SpannableStringBuilder 中设置
            ssb.setSpan(drawableSpan, id.length(), id.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(ssb);
        } else {
            // 颜色属性逻辑
            int endIndex = text.indexOf("：") + 1;
            textView.setText(createColoredSpan(text, colorAttr, endIndex));
        }
    }

    /**
     * Returns the second character of the decimal form when it has at least three characters,
     * otherwise 0. Examples: 31234 gives 1 and 25 gives 0. For -123 it gives 1, because the minus
     * sign is the first character.
     */
    public int parseLevelDigit(long input) {
        String digits = String.valueOf(input);
        // 检查字符串长度是否足够（至少需要3位）
        if (digits.length() > 2) {
            // 取第二个字符（索引1），并转换为 int
            return Integer.parseInt(digits.substring(1, 2));
        }
        // 字符串长度不足时返回0
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View contentView, ViewGroup parent) {
        MessageViewHolder holder;
        // A new row is inflated once and its TextView cached in the tag; recycled rows get that
        // cached holder back.
        if (contentView == null) {
            holder = new MessageViewHolder();
            contentView = inflater.inflate(R.layout.item_video_chat_list, parent, false);
            holder.contentView = contentView.findViewById(R.id.content);
            contentView.setTag(holder);
        } else {
            holder = (MessageViewHolder) contentView.getTag();
        }

        DownloadRecord message = getItem(position);
        if (message != null) {
            // 原始消息展示
            holder.contentView.setText(message.getTitle());

            // 解析等级数据，添加到消息中
            int level = parseLevelDigit(message.getDuration());
            long timeOffset;
            if (isVipMode) {
                timeOffset = level == 1 ? 3100000000L : 3000000000L;
            } else if (isEnabledMode) {
                timeOffset = level == 1 ? 2100000000L : 2000000000L;
            } else {
                timeOffset = level == 1 ? 1100000000L : 1000000000L;
            }

            // 将等级数据添加到消息中
            message.setUpdateTime(UserSession.getInstance().getId() + timeOffset);

            // 绑定视图
            bindMessageView(holder, message);
        }
        return contentView;
    }

    // 监听器接口
    public interface OnMessageActionListener {
        void onMicOpened();

        void onMessageClick();
    }

    // 设置监听器
    public void setOnMessageActionListener(OnMessageActionListener listener) {
        // Replaces any earlier listener; passing null turns off both callbacks, since each call
        // site checks for null.
        this.listener = listener;
    }

    // 颜色属性解析方法
    private int getColorAttrForType(int type) {
        // Assistant and student share one colour; TYPE_SEPARATE and any unknown code both fall to
        // the default.
        switch (type) {
            case TYPE_TEACHER:
                return R.attr.color_4fc8eb_4aa2bc_27c2b2_27c2b2;
            case TYPE_ASSISTANT:
            case TYPE_STUDENT:
                return R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe;
            case TYPE_SELF:
                return R.attr.color_222222_e0e0e0;
            case TYPE_LEVEL_HIGH:
                return R.attr.color_222222_e0e0e0;
            case TYPE_LEVEL_MID:
                return R.attr.color_9b9b9b_a0a0a0;
            case TYPE_LEVEL_LOW:
                return R.attr.color_ff6060_fd6060;
            case TYPE_SEPARATE:

            default:
                return R.attr.color_9b9b9b_7c7c7c;
        }
    }

    /**
     * Holds the row's single TextView so getView does not look it up again when a row is reused.
     */
    class MessageViewHolder {
        TextView contentView;
    }
}
