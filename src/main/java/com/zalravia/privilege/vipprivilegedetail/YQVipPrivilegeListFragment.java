/*
 * Renders one privilege of a VIP membership. The host activity creates one instance per tab, with
 * a type id and the full privilege list, and the page shows the first list entry whose type equals
 * that id. newInstance packs the arguments into a bundle and onCreate unpacks them, so they
 * survive re-creation by the fragment manager. onAttach keeps the host activity, which is used for
 * image loading. An image is loaded below the text and its view height is set to keep the aspect
 * ratio. For types 1, 2, 4 and 10, a link button routes to matching content, and its target
 * depends on whether the app context is ready.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.order.YQPrivilegesBean;

import java.util.ArrayList;
import java.util.List;

public class YQVipPrivilegeListFragment extends YQBaseFragment {


    /**
     * Bundle keys shared by newInstance and onCreate. Changing one side alone breaks argument
     * passing.
     */
    public static final String ARG_TYPE = "TYPE";
    public static final String ARG_PRIVILEGES = "PRIVILEGES_BEAN";
    public static final String ARG_VIP_ID = "VIP_ID";
    public static final String ARG_CERTIFICATION_WRITTEN = "CERTIFICATION_WRITTEN";

    private int type;
    private int vipId;
    private boolean certificationWritten;
    /**
     * Host activity, set in onAttach and used as the Glide context.
     */
    private YQBaseActivity activity;

    private View rootView;

    private List<YQPrivilegesBean> privileges;


    /**
     * The list is cast to ArrayList for the bundle, so callers must pass an ArrayList or null. Any
     * other List type throws ClassCastException here.
     */
    public static YQVipPrivilegeListFragment newInstance(int type, List<YQPrivilegesBean> bean, int vipId ,boolean certificationWritten) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_PRIVILEGES, (ArrayList<? extends Parcelable>) bean);
        args.putInt(ARG_VIP_ID, vipId);
        args.putBoolean(ARG_CERTIFICATION_WRITTEN,certificationWritten);
        YQVipPrivilegeListFragment fragment = new YQVipPrivilegeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQBaseActivity, or this cast throws when the fragment attaches.
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave type at 0, which matches no link button below.
            type = getArguments().getInt(ARG_TYPE, 0);
            privileges = getArguments().getParcelableArrayList(ARG_PRIVILEGES);
            vipId = getArguments().getInt(ARG_VIP_ID, 0);
            certificationWritten = getArguments().getBoolean(ARG_CERTIFICATION_WRITTEN,false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initView runs, because initView looks up every view
        // through it.
        rootView = inflater.inflate(R.layout.fragment_vip_privilege_list, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvTitleDesc = rootView.findViewById(R.id.tv_title_desc);
        TextView tvIntentTo = rootView.findViewById(R.id.tv_intent_to);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        TextView tvDesc = rootView.findViewById(R.id.tv_desc);
        ImageView ivImg = rootView.findViewById(com.alsavik.questionbank.R.id.iv_img);
        // Hidden unless the matching privilege has a non-empty complement text.
        tvDesc.setVisibility(View.GONE);
        // A null list is treated as empty, which leaves the layout's default texts and no image.
        // Only the first privilege with a matching type is used, and the break stops the scan
        // there.
        for (YQPrivilegesBean bean : privileges != null ? privileges : new ArrayList<YQPrivilegesBean>()) {
            if (bean.getType() == type) {
                tvTitle.setText(bean.getTitle());
                tvTitleDesc.setText(bean.getSubtitle());
                tvContent.setText(bean.getDesc());
                if (!TextUtils.isEmpty(bean.getComplementDesc())) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(bean.getComplementDesc());
                }

                Glide.with(activity).asBitmap().load(bean.getDescUrl()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        try {

                            // Scales the bitmap to fill the screen width minus 100dp. Example: a
                            // 1080px screen at density 3 leaves 1080 - 300 = 780px, so a 390x200
                            // bitmap gives scale 2 and a view height of 400px.
                            float scale = (float) (ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(100.0F)) / resource.getWidth();
                            ViewGroup.LayoutParams linearParams = ivImg.getLayoutParams(); //取控件当前的布局参数
                            // A zero result is skipped so the view is not collapsed, for instance
                            // when the bitmap height is 0.
                            if (scale * resource.getHeight() != 0) {
                                linearParams.height = (int) (scale * resource.getHeight());
                                ivImg.setLayoutParams(linearParams);
                            }


                        } catch (Exception e) {
                            // A failure while sizing is only logged. The bitmap is still set
                            // below.
                            e.printStackTrace();

                        }

                        ivImg.setImageBitmap(resource);

                    }
                });

                break;
            }
        }

        // Hidden by default. Only types 1, 2, 4 and 10 show the link, each with its own target.
        tvIntentTo.setVisibility(View.GONE);
        if (type == 1) {
            // For type 1 the label depends on certificationWritten, but the click target is the
            // same.
            if(certificationWritten){
                tvIntentTo.setText("查看课程");
            }else {
                tvIntentTo.setText("查看经典课程");
            }


            tvIntentTo.setVisibility(View.VISIBLE);
            tvIntentTo.setOnClickListener(this::openCourseList);
        } else if (type == 2) {
            tvIntentTo.setText("查看系统课回放");
            tvIntentTo.setVisibility(View.VISIBLE);
            tvIntentTo.setOnClickListener(this::openAllCourses);
        } else if (type == 4) {
            tvIntentTo.setText("查看学习资料");
            tvIntentTo.setVisibility(View.VISIBLE);
            tvIntentTo.setOnClickListener(this::openEBookList);
        }else if (type == 10) {
            tvIntentTo.setText("查看题库");
            tvIntentTo.setVisibility(View.VISIBLE);
            tvIntentTo.setOnClickListener(this::openQuestionBank);
        }
    }

    /**
     * Opens the mission type screen with fixed entry and exam-type strings, the recite flag on and
     * a from-type of 1. None of the values depend on the session.
     */
    private void openMissionType() {
        ARouter.getInstance()
                .build("/mission/type")
                .withString("INTENT_FORWARD_TAG", "YQVipPrivilegeDetailActivity")
                .withString("ENTRY_TYPE", "教师资格证")
                .withString("INTENT_EXAM_TYPE_ARR", "笔试")
                .withBoolean("INTENT_SHOW_RECITE", true)
                .withInt("MISSION_TYPE_FROM_TYPE", 1)
                .navigation();

    }


    /**
     * Maps exam and test type to a position. teacher_certification with exam_interview gives 1,
     * and teacher_certification otherwise gives 0. Another exam with exam_interview gives 3, and
     * anything else gives 2. A null exam or test type fails the equals checks, so both null gives
     * 2.
     */
    private void openCourseList(View v) {

        String exam = UserSession.getInstance().getExam();
        String examType = UserSession.getInstance().getTestType();

        int isPosition;

        if (getString(R.string.teacher_certification).equals(exam)) {
            if (getString(R.string.exam_interview).equals(examType)) {
                isPosition = 1;
            } else {
                isPosition = 0;
            }
        } else {
            if (getString(R.string.exam_interview).equals(examType)) {
                isPosition = 3;
            } else {
                isPosition = 2;
            }
        }

        // When the app context is ready, the list opens by membership id and the computed position
        // is not passed. Otherwise the position is passed instead of the id.
        if (AppContext.getInstance().isReady()) {
            ARouter.getInstance().build("/course_list/vip_list")
                    .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                    .withInt("INTENT_VIP_ID", vipId)
                    .navigation();
        } else {
            ARouter.getInstance().build("/course_list/vip_list")
                    .withInt("INTENT_IS_POSITION", isPosition)
                    .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                    .navigation();
        }
    }

    /**
     * A ready app context opens this membership's course list by id and returns. Otherwise it
     * falls back to the general course list, filtered by the session's test type and exam name.
     */
    private void openAllCourses(View v) {

        if (AppContext.getInstance().isReady()) {
            ARouter.getInstance().build("/privilege/vip_all_courses")
                    .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                    .withInt("INTENT_VIP_ID", vipId)
                    .navigation();
            return;
        }
        String examName = UserSession.getInstance().getExam();
        String testType = UserSession.getInstance().getTestType();
        ARouter.getInstance().build("/coursehome/free_live_all_course")
                .withString("TYPE", testType)
                .withString("INTENT_EXAM_NAME", examName)
                .withInt("FROM_TYPE", 4)
                .navigation();
    }

    /**
     * Uses the same position mapping as openCourseList. A ready context sends the membership id;
     * otherwise the position is sent along with source 2.
     */
    private void openEBookList(View v) {
        int intPosition;
        String exam = UserSession.getInstance().getExam();
        String examType = UserSession.getInstance().getTestType();
        if (getString(R.string.teacher_certification).equals(exam)) {
            if (getString(R.string.exam_interview).equals(examType)) {
                intPosition = 1;
            } else {
                intPosition = 0;
            }
        } else {
            if (getString(R.string.exam_interview).equals(examType)) {
                intPosition = 3;
            } else {
                intPosition = 2;
            }
        }

        if(AppContext.getInstance().isReady()){
            ARouter.getInstance().build("/privilege/e_book_list")
                    .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                    .withInt("INTENT_VIP_ID", vipId)
                    .navigation();
        }else {
            ARouter.getInstance().build("/privilege/e_book_list")
                    .withInt("INTENT_POSITION", intPosition)
                    .withInt("INTENT_SOURCE", 2)
                    .navigation();
        }

    }

    /**
     * Takes a View only so it fits the click-listener method reference; the view itself is not
     * used.
     */
    private void openQuestionBank(View v) {
        openMissionType();
    }

}
