/*
 * Shows a statistics screen for one map, looked up through YQUserMaps by the MISSION_ID intent
 * extra. onCreate sets the layout and, only when the map exists, calls init, which stretches the
 * top bar by the status bar height, wires the back and share buttons and fills the statistic
 * views. bindProgressViews derives the completion percent, star and answer counts, correct rate,
 * three-star level count and play time, and colors the numbers with a theme color it stores in
 * themeValue. formatDuration reads that field, so it must run after the field is resolved. Sharing
 * hands the layout id and the map's figures to a share dialog.
 */
package com.zalravia.map.mapshow;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全景地图大屏界面
 */
@Route(path = "/mission/info")
public class YQMissionInfoActivity extends ShareBaseActivity implements View.OnClickListener {
    /**
     * Defaults to 0 when the extra is absent; the lookup then decides whether the screen gets any
     * data.
     */
    private int missionId;// 地图id
    /**
     * Null when no map matches; init and the methods it calls run only after the null check in
     * onCreate.
     */
    private YQMap map;// 模型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 2900);
        setContentView(R.layout.activity_mission_info);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        map = YQUserMaps.getInstance().getMapById(missionId);
        trackPageEvent("map_id", missionId);
        // Without a map the layout keeps its default content and the buttons get no listeners.
        if (map != null) {
            init();
        }
    }

    // 设置顶部布局高度
    private void adjustTopLayoutHeight() {
        // Both specs are UNSPECIFIED with size 0, so measure reports the bar's natural content
        // height.
        int specMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        RelativeLayout head_v = findViewById(R.id.top);
        head_v.measure(specMode, specSize);
        int headViewHeigh = head_v.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = head_v.getLayoutParams();
        // The bar grows by exactly the status bar height, for example 48 + 24 = 72 px.
        layoutParams.height = headViewHeigh + ScreenUtils2.getInstance().getStatusBarHeight();
        head_v.setLayoutParams(layoutParams);
    }

    /**
     * Holds the resolved theme color attribute; set in bindProgressViews and read by
     * formatDuration, so it is null before then.
     */
    private TypedValue themeValue;
    // 绑定所有控件
    @SuppressLint("SetTextI18n")
    private void bindProgressViews() {
        // Resolved first because formatDuration, called a few lines below, reads
        // themeValue.resourceId.
        themeValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, themeValue, true);
        // 进度view
        YQInfoCircularProgressView progView = findViewById(R.id.progress_circular);
        DecimalFormat df = new DecimalFormat(getString(R.string.decimal_format5));
        // Integer percent of unlocked levels, truncated: 7 of 20 gives 35; a map with no levels
        // shows 0 instead of dividing by zero.
        int mapProgress = map.getLevelCount() == 0 ? 0 : (map.getUnlockedLevelCount() * 100 / map.getLevelCount());
        // The labels below enlarge and color only the leading number, so each span ends at the
        // digit count, for example 0 to 2 for "35%"; the star maximum is three per level, so 20
        // levels give 60.
        progView.setProgress(mapProgress);
        ((TextView) findViewById(R.id.complete_percent)).setText(StringUtils.getInstance().relativeSizeSpan(this, (mapProgress + "%"), 0, String.valueOf(mapProgress).length(), 4.0f));
        ((TextView)findViewById(R.id.answer_use_time)).setText(formatDuration(map.getProgress().getTotalTime()));
        //全国大屏：挑战进度
        ((TextView)findViewById(R.id.challenge_progress)).setText(getString(R.string.challenge_progress1) + getString(R.string.mission_info_level,String.valueOf(map.getUnlockedLevelCount()), map.getLevelCount()) + getString(R.string.level));
        //全国大屏：获得星星
        String str_star = getString(R.string.mission_info_level, String.valueOf(map.getTotalStar()), (map.getLevelCount() * 3)) + "颗";
        ((TextView)findViewById(R.id.star_count)).setText(StringUtils.getInstance().sizeColorSpan(this, str_star, 0,String.valueOf(map.getTotalStar()).length(), 1.2f, themeValue));
        //全国大屏：已答题数
        ((TextView)findViewById(R.id.answer_count)).setText(StringUtils.getInstance().sizeColorSpan(this, map.getProgress().getTotalQuestions()+"道", 0,String.valueOf(map.getProgress().getTotalQuestions()).length(), 1.2f, themeValue));
        //全国大屏：解题收集
        ((TextView)findViewById(R.id.answer_collect)).setText(StringUtils.getInstance().colorSizeBoldSpan(this, getCorrectRate()+"%", 0,String.valueOf(getCorrectRate()).length(), 1.2f, themeValue));
        //更新时间
        ((TextView)findViewById(R.id.update_time)).setText(getResources().getString(R.string.mission_info_update_time,formatUpdateTime()));
        boolean isNightMode = PreferenceStore.getInstance().getBoolean2("NIGHT_MODE", false);

        //全国大屏：三星通关
        String str_level = countThreeStarLevels()+"个关卡";
        ((TextView)findViewById(R.id.level_count)).setText(StringUtils.getInstance().sizeColorSpan(this, str_level, 0,String.valueOf(countThreeStarLevels()).length(), 1.2f, themeValue));
    }
    /** 计算星级为3星的关卡数量 */
    public int countThreeStarLevels() {
        // Walks every chapter's levels and counts those with exactly 3 stars; an empty chapter
        // list yields 0.
        int count = 0;
        for (int i = 0; i < map.getChapterData().size();i++){
            for (int k = 0; k < map.getChapterData().get(i).getLevels().size();k++){
                if (map.getChapterData().get(i).getLevels().get(k).getStar() == 3){
                    count++;
                }
            }
        }
        return count;
    }
    /**计算解题准确率 => 解题收集*/
    public int getCorrectRate() {
        // Truncated integer percent: 17 correct of 24 gives 1700 / 24 = 70, and zero questions
        // returns 0 rather than dividing by zero.
        if (map.getProgress().getTotalQuestions() != 0){
            return map.getProgress().getTotalCorrect()*100/map.getProgress().getTotalQuestions();
        }
        return 0;
    }

    /**
     * 数据赋值：更新时间
     * 通过系统时间获得，时间部分去掉开头的0
     * */
    @SuppressLint("SimpleDateFormat")
    private String formatUpdateTime(){
        //获得系统时间
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // The pattern comes from a string resource and must contain a space between a date part
        // and a time part, because index 1 of the split is read unconditionally.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.decimal_format6));
        String ssf = sdf.format(date);
        String ymd = ssf.split(" ")[0];
        String hms = ssf.split(" ")[1];
        // Only one leading zero is removed, so a time part such as "09:05" becomes "9:05" while
        // "10:05" stays as it is.
        if (hms.startsWith("0")){
            ssf = ymd+" "+hms.substring(1);
        }
        return ssf;
    }

    /** 数据赋值:挑战时间 */
    public Spanned formatDuration(int seconds) {
        // Builds the text in one of three ranges, then styles each number in it, using the digit
        // lengths as span bounds.
        String showStr;
        // 总分钟数
        int minutes = seconds / 60;
        int showH = 0;
        int showM = minutes;
        int showS = 0;
        // 总小时数
        int hours;
        // Examples: 45 gives "45秒"; 125 gives minutes 2 and "2分5秒"; 3725 gives minutes 62, hours 1
        // and "1小时2分5秒".
        if (seconds < 60) {
            showStr = seconds + "秒";
        } else if (minutes < 60) {
            showS = seconds % 60;
            showStr = showM + "分" + showS + "秒";
        } else {
            hours = minutes / 60;
            // 最多显示99小时
            if (hours > 99) {
                // Only the hour figure is capped; minutes and seconds still come from the full
                // total.
                hours = 99;
            }
            showH = hours;
            showM = minutes % 60;
            // Seconds left after whole hours and minutes, e.g. 3725 % 60 = 5.
            showS = seconds % 60;
            showStr = showH + "小时" + showM + "分" + showS + "秒";
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(showStr);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, themeValue.resourceId));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // For 125 seconds the spans cover "2" at [0,1) and "5" at [2,3).
        if (seconds < 60) {
            spanBuilder.setSpan(sizeSpan, 0, String.valueOf(seconds).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(colorSpan, 0, String.valueOf(seconds).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(styleSpan, 0, String.valueOf(seconds).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (minutes < 60) {
            spanBuilder.setSpan(sizeSpan, 0, String.valueOf(showM).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(colorSpan, 0, String.valueOf(showM).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(styleSpan, 0, String.valueOf(showM).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // New span objects are needed for the second range because setSpan with an already
            // attached span moves it instead of adding a copy.
            spanBuilder.setSpan(new RelativeSizeSpan(1.2f), (showM + "分").length(), (showM + "分" + showS).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, themeValue.resourceId)), (showM + "分").length(), (showM + "分" + showS).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), (showM + "分").length(), (showM + "分" + showS).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // For "1小时2分5秒" the spans cover "1" at [0,1), "2" at [3,4) and "5" at [5,6).
            spanBuilder.setSpan(sizeSpan, 0, String.valueOf(showH).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(colorSpan, 0, String.valueOf(showH).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(styleSpan, 0, String.valueOf(showH).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new RelativeSizeSpan(1.2f), (showH + "小时").length(), (showH + "小时" + showM).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, themeValue.resourceId)), (showH + "小时").length(), (showH + "小时" + showM).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), (showH + "小时").length(), (showH + "小时" + showM).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new RelativeSizeSpan(1.2f), (showH + "小时" + showM + "分").length(), (showH + "小时" + showM + "分" + showS).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, themeValue.resourceId)), (showH + "小时" + showM + "分").length(), (showH + "小时" + showM + "分" + showS).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), (showH + "小时" + showM + "分").length(), (showH + "小时" + showM + "分" + showS).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanBuilder;
    }

    /**
     * Splits total seconds into whole hours and leftover minutes: 7265 leaves 65 seconds, so the
     * format gets 2 and 1, while 7230 leaves 30 seconds, under a minute, so only "2" is returned.
     */
    private String formatPlayTime() {
        long seconds = map.getProgress().getTotalTime();

        long leftSecond = seconds % 3600;// 剩余的秒
        // The NIGHT_MODE preference picks the night or the day format string.
        boolean isNightMode = PreferenceStore.getInstance().getBoolean2("NIGHT_MODE", false);

        // 剩余不足一分钟时只显示小时数
        if (leftSecond < 60) {
            return (seconds / 3600) + "";
        }
        // 否则显示小时和分钟
        return String.format(getString(isNightMode ? R.string.time_format_night : R.string.time_format), seconds / 3600, leftSecond / 60);
    }
    // 初始化操作
    private void init() {
        // The listeners are attached here, after the map has been found, so the share path in
        // onClick can read map without its own check.
        adjustTopLayoutHeight();
        findViewById(R.id.tv_challenge_back).setOnClickListener(this);
        findViewById(R.id.tv_challenge_share).setOnClickListener(this);
        bindProgressViews();
        hideKeyboardForView(findViewById(R.id.title_bar));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_challenge_back) {
            super.onBackPressed();
        } else if (id == R.id.tv_challenge_share) {
            YQShareDialog dialog = createShareDialog();
            // The bundle tells the dialog which view to render as the shared image and which map
            // id, name, unlocked level count and star total go with it.
            Bundle arg = new Bundle();
            // 要转为图片的布局id & 界面元素数据
            arg.putInt("SHARE_LAYOUT_ID", R.id.mission_info);
            arg.putString("ARG_MISSION_INFO_SHARE_ID", String.valueOf(map.getId()));
            arg.putString("ARG_MISSION_INFO_SHARE_NAME", map.getName());
            arg.putInt("ARG_MISSION_INFO_SHARE_LEVEL_NUM", (map.getUnlockedLevelCount()));
            arg.putInt("ARG_MISSION_INFO_SHARE_STAR_NUM", map.getTotalStar());
            dialog.setArguments(arg);
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }
}
