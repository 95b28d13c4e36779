/*
 * Teacher tab of the course details screen. onCreateView reads the host's course query and adds
 * one row per teacher, with photo, name, experience or description and an optional intro-video
 * button; with no teachers it shows an empty view instead. Tapping a video button either hands a
 * .mp4 link to an external viewer, or fetches notes for the video's SDK id and builds a room from
 * that id and the web code. That room goes to the base player flow through onRoomLoaded. When the
 * base class calls onPlayerReady, the course is stored in app state and the video screen opens
 * with the saved video info. getContentView exposes the scroll view to the scroll helper.
 */
package com.zalravia.coursedetails.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.fragment.YQBasePlayerFragment;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情-讲师页面
 */
public class YQTeacherInfoFragment extends YQBasePlayerFragment implements View.OnClickListener,
        ChildScrollHelper.ContentViewProvider {
    /**
     * Set in onAttach by a cast, so the host must be a YQCourseDetailsActivity.
     */
    private YQCourseDetailsActivity activity10;
    private ScrollView scrollView;
    /**
     * Holds the video info of the last tapped button. onClick sets it and onPlayerReady reads it
     * later, which links the tap to the asynchronous player callback.
     */
    private YQVideoUrlInTeacherInfo videoUrlInfo;

    @SuppressLint("NewApi")
    private void startVideoPlayer(YQVideoUrlInTeacherInfo urlNote) {
        YQVideoIntentMessage message = new YQVideoIntentMessage();
        message.setFromTag("YQTeacherInfoFragment");
        message.setTeacherVideoUrl(urlNote);

        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", message);
        navigateToVideo(bundle);
        ((YQBaseActivity) Objects.requireNonNull(getActivity())).playOpenAnimation();
    }

    public static YQTeacherInfoFragment newInstance() {
        return new YQTeacherInfoFragment();
    }

    @Override
    protected void onPlayerReady() {
        AppState.getInstance().setCourse(activity10.getCourseQuery());
        startVideoPlayer(videoUrlInfo);
    }

    @Override
    public View getContentView(boolean replay) {
        return scrollView;
    }

    @SuppressLint("NewApi")
    protected void applyTextStyle(TextView tvPlayback) {
        AttrResolver.getInstance().setTextViewColorByActivityAttr(
                getActivity(),
                tvPlayback,
                R.attr.color_4bcbbe_ffffff_38b0fb_ffffff);
        AttrResolver.getInstance().setRightDrawableOfTextViewByAttr(
                getActivity(),
                tvPlayback,
                R.attr.fra_teacher_info_test_icon
        );
    }

    @SuppressLint("NewApi")
    protected void applyVideoBackground(View view) {
        AttrResolver.getInstance().setBackgroundOfChildByAttr(
                getActivity(),
                view,
                R.id.video,
                R.attr.fra_video_bac_bg
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity10 = (YQCourseDetailsActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        // Only the video buttons reach the handling below; any other view id does nothing.
        if (v.getId() == R.id.video) {
            // While isLoggedIn is true, the tap stores the course id and navigates with request
            // code 998 instead of playing.
            if (isLoggedIn) {
                AppConfig.getInstance().setBatchSize(activity10.getCourseQuery().getCourseData().getId());
                navigateToIntercept(activity10, 998);
                return;
            }

            // Reads back the video info that onCreateView stored as the button's tag.
            videoUrlInfo = (YQVideoUrlInTeacherInfo) v.getTag();

            String link = videoUrlInfo.getLink();
            // Any non-empty link skips the notes request. Only a link ending in ".mp4" is
            // launched; for example, "a/intro.mp4" opens as ACTION_VIEW with type video/mp4, while
            // "a/intro.m3u8" does nothing.
            if (!TextUtils.isEmpty(link)) {
                if (link.endsWith(".mp4")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(link), "video/mp4");
                    startActivity(intent);
                }
                return;
            }

            Injection.provideLessonRepository().getCourseNotes(videoUrlInfo.getSdkId(), 0L, false,
                    new YQICourseCallback<List<YQCourseNote>>() {
                        @Override
                        public void onSuccess(List<YQCourseNote> notes) {
                            hideProgressBar();
                            // hasNote is true when at least one note comes back. The list is used
                            // without a null check.
                            videoUrlInfo.setHasNote(!notes.isEmpty());

                            // The replay flag and the room field are set before onRoomLoaded,
                            // which runs in the base class.
                            isReplayMode = true;
                            // Builds the room by converting JSON to an object with Gson, using the
                            // keys live_id and web_code. A JSONException is only printed, so the
                            // room may lack those fields.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("live_id", videoUrlInfo.getSdkId());
                                jsonObject.put("web_code", videoUrlInfo.getWebToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            room = YQGsonUtils.fromJson(jsonObject, YQRoom.class);
                            onRoomLoaded(room);
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            // A failure only dismisses the loading indicator; no error is shown.
                            dismissLoading();
                        }
                    });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_info, container, false);
        // A null course query adds no rows and does not show the empty view.
        YQCourse course = activity10.getCourseQuery();
        scrollView = view.findViewById(R.id.nested_scroll_view);

        if (course != null) {
            // A null or empty teacher list hides the container and shows the empty view.
            if (course.getCourseData().getTeacherInfo() == null || course.getCourseData().getTeacherInfo().isEmpty()) {
                view.findViewById(R.id.layout_teacher_info).setVisibility(View.GONE);
                view.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            } else {
                LinearLayout teacherInfoLayout = view.findViewById(R.id.layout_teacher_info);
                for (YQTeacherInfo info : course.getCourseData().getTeacherInfo()) {
                    // Each row is inflated with no parent and then added to the teacher container
                    // in list order.
                    View frameLayout = inflater.inflate(R.layout.item_teacher_info, null, false);
                    ImageView ivPhoto = frameLayout.findViewById(R.id.photo);
                    ImageUtils.loadCircleImage(ivPhoto, R.drawable.bg_head_shelf, info.getPhotoUrl());
                    // When the feature flag is on, the photo is dimmed to 70% opacity.
                    if (isFeatureEnabled()) {
                        ivPhoto.setAlpha(0.7f);
                    }
                    TextView tvName = frameLayout.findViewById(R.id.name);
                    tvName.setText(info.getName());
                    // Experience and description are filled only when both are non-empty. If they
                    // are equal, only the description is set, so the same text does not appear
                    // twice.
                    if (!TextUtils.isEmpty(info.getExp()) && !TextUtils.isEmpty(info.getDesc())) {
                        if (info.getExp().equals(info.getDesc())) {
                            TextView tvDesc = frameLayout.findViewById(R.id.desc);
                            tvDesc.setText(info.getDesc());
                        } else {
                            TextView tvExp = frameLayout.findViewById(R.id.exp);
                            tvExp.setText(info.getExp());
                            TextView tvDesc = frameLayout.findViewById(R.id.desc);
                            tvDesc.setText(info.getDesc());
                        }
                    }

                    // The button is shown, tagged, wired and styled only for a teacher with video
                    // info. onClick reads that tag back.
                    if (info.getVideoUrl() != null) {
                        frameLayout.findViewById(R.id.video).setVisibility(View.VISIBLE);
                        frameLayout.findViewById(R.id.video).setTag(info.getVideoUrl());
                        frameLayout.findViewById(R.id.video).setOnClickListener(this);
                        applyVideoBackground(frameLayout);
                        applyTextStyle((TextView) frameLayout.findViewById(R.id.small_live));
                    }
                    teacherInfoLayout.addView(frameLayout);
                }
            }
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
