/*
 * Builds the binding object for one of the app's data binding layouts. getDataBinder turns the
 * platform layout id into a local number from 1 to 115 through INTERNAL_LAYOUT_ID_LOOKUP, reads
 * the root view's tag, and hands both to one of three switch methods picked by (number - 1) / 50.
 * There the tag must equal "layout/<name>_0" before the matching BindingImpl is constructed.
 * getLayoutId and convertBrIdToString read tables the other way, tag to layout id and BR id to
 * name, through two nested classes built on first use. Unknown layouts give null or 0.
 */
package com.zalravia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zalravia.databinding.ActivityExamHomeworkResultBindingImpl;
import com.zalravia.databinding.ActivityExamResultPlanBBindingImpl;
import com.zalravia.databinding.ActivityKnowledgeRandomExerciseBindingImpl;
import com.zalravia.databinding.ActivityLearnCardDetailsPlanBBindingImpl;
import com.zalravia.databinding.ActivityLibraryCardDetailPlanBBindingImpl;
import com.zalravia.databinding.ActivityMarketingSmsBindingImpl;
import com.zalravia.databinding.ActivityMissionNewPlanBBindingImpl;
import com.zalravia.databinding.ActivityMissionNewPlanCBindingImpl;
import com.zalravia.databinding.ActivityMultipleQuestionsBindingImpl;
import com.zalravia.databinding.ActivityPayPrivilegeVipDetailBindingImpl;
import com.zalravia.databinding.ActivityPermissionManagerBindingImpl;
import com.zalravia.databinding.ActivityPrivilegeVipDetailBindingImpl;
import com.zalravia.databinding.ActivityPunishBindingImpl;
import com.zalravia.databinding.ActivityStudyCardListBindingImpl;
import com.zalravia.databinding.ActivityStudyWeeklyBindingImpl;
import com.zalravia.databinding.ActivityUserErrorKnowledgePlanBBindingImpl;
import com.zalravia.databinding.ActivityVideoPlanBBindingImpl;
import com.zalravia.databinding.ActivityVipAllCoursesBindingImpl;
import com.zalravia.databinding.DialogCalendaBottomBindingImpl;
import com.zalravia.databinding.DialogCalendaMapBottomBindingImpl;
import com.zalravia.databinding.DialogVolumeBrightnessBindingImpl;
import com.zalravia.databinding.EmptyViewFailBindingImpl;
import com.zalravia.databinding.FragmentContainersBindingImpl;
import com.zalravia.databinding.FragmentCourseMallPlanBBindingImpl;
import com.zalravia.databinding.FragmentErrorLibraryPlanBBindingImpl;
import com.zalravia.databinding.FragmentHomeChallengeBindingImpl;
import com.zalravia.databinding.FragmentHomePaperPracticeBindingImpl;
import com.zalravia.databinding.FragmentHomePracticeBindingImpl;
import com.zalravia.databinding.FragmentHomeworkBindingImpl;
import com.zalravia.databinding.FragmentLessonHomeworkPdfListBindingImpl;
import com.zalravia.databinding.FragmentLessonListBindingImpl;
import com.zalravia.databinding.FragmentMineCourseBindingImpl;
import com.zalravia.databinding.FragmentMineCourseWatchLogBindingImpl;
import com.zalravia.databinding.FragmentMineHistoryBindingImpl;
import com.zalravia.databinding.FragmentMissionDetailTypeBindingImpl;
import com.zalravia.databinding.FragmentVideoMicPlanBBindingImpl;
import com.zalravia.databinding.FragmentVideoPdfListPlanBBindingImpl;
import com.zalravia.databinding.FragmentVideoTimeAxisBindingImpl;
import com.zalravia.databinding.FragmentVipAllCoursesBindingImpl;
import com.zalravia.databinding.FragmentVipPrivilegeDetailBindingImpl;
import com.zalravia.databinding.ItemCourseNoviceListBindingImpl;
import com.zalravia.databinding.ItemCourseOneLevelBindingImpl;
import com.zalravia.databinding.ItemExamResultQuestionTypeListBindingImpl;
import com.zalravia.databinding.ItemFunctionBindingImpl;
import com.zalravia.databinding.ItemHomeChapterListBindingImpl;
import com.zalravia.databinding.ItemHomePaperPracticeListBindingImpl;
import com.zalravia.databinding.ItemInterviewListPlanBBindingImpl;
import com.zalravia.databinding.ItemInterviewListPlanCBindingImpl;
import com.zalravia.databinding.ItemMineCourseListBindingImpl;
import com.zalravia.databinding.ItemMineVipCourseBindingImpl;
import com.zalravia.databinding.ItemMissionListPlanBBindingImpl;
import com.zalravia.databinding.ItemMissionListPlanCBindingImpl;
import com.zalravia.databinding.ItemNormalPopBindingImpl;
import com.zalravia.databinding.ItemPermissionManagerBindingImpl;
import com.zalravia.databinding.ItemReciteListPlanBBindingImpl;
import com.zalravia.databinding.ItemReciteListPlanCBindingImpl;
import com.zalravia.databinding.ItemSceneBindingImpl;
import com.zalravia.databinding.ItemSpeedListBindingImpl;
import com.zalravia.databinding.ItemSpeedListPlanBBindingImpl;
import com.zalravia.databinding.ItemVideoChatListPlanBBindingImpl;
import com.zalravia.databinding.ItemVideoNoteRecordListPlanBBindingImpl;
import com.zalravia.databinding.ItemVideoPageConsultPlanBBindingImpl;
import com.zalravia.databinding.ItemVipAutoRenewListBindingImpl;
import com.zalravia.databinding.ItemVipDetailTabBindingImpl;
import com.zalravia.databinding.ItemVipMapBindingImpl;
import com.zalravia.databinding.LayoutCardGuideBindingImpl;
import com.zalravia.databinding.LayoutChatEditPlanBBindingImpl;
import com.zalravia.databinding.LayoutErrorMultipleAnswerViewBindingImpl;
import com.zalravia.databinding.LayoutErrorRangeChoiceBindingImpl;
import com.zalravia.databinding.LayoutHomeLoadErrorBindingImpl;
import com.zalravia.databinding.LayoutLearnCardChapterTransitionPlanBBindingImpl;
import com.zalravia.databinding.LayoutLightGenstureBindingImpl;
import com.zalravia.databinding.LayoutMineVipTabBindingImpl;
import com.zalravia.databinding.LayoutMissionHeaderBindingImpl;
import com.zalravia.databinding.LayoutMissionPlanAHeaderBindingImpl;
import com.zalravia.databinding.LayoutMissionPlanBHeaderBindingImpl;
import com.zalravia.databinding.LayoutMyMissionMockReminderBindingImpl;
import com.zalravia.databinding.LayoutNoCourseBindingImpl;
import com.zalravia.databinding.LayoutNoNetworkBindingImpl;
import com.zalravia.databinding.LayoutPlayHorizontalTipBindingImpl;
import com.zalravia.databinding.LayoutPlayVerticalTipBindingImpl;
import com.zalravia.databinding.LayoutScrollMineBindingImpl;
import com.zalravia.databinding.LayoutStudyProgressBindingImpl;
import com.zalravia.databinding.LayoutSwitchLineItemBindingImpl;
import com.zalravia.databinding.LayoutUserErrorRangeChoiceBindingImpl;
import com.zalravia.databinding.LayoutVideoCenterInfoBindingImpl;
import com.zalravia.databinding.LayoutVideoCourseEvaluationBindingImpl;
import com.zalravia.databinding.LayoutVideoFeedbackBindingImpl;
import com.zalravia.databinding.LayoutVideoHorizontalFeedbackBindingImpl;
import com.zalravia.databinding.LayoutVideoHorizontalMoreBindingImpl;
import com.zalravia.databinding.LayoutVideoLoadingViewBindingImpl;
import com.zalravia.databinding.LayoutVideoPlayerViewPlanBBindingImpl;
import com.zalravia.databinding.LayoutVideoMoreBindingImpl;
import com.zalravia.databinding.LayoutVideoNoPlayBindingImpl;
import com.zalravia.databinding.LayoutVideoPlayBindingImpl;
import com.zalravia.databinding.LayoutVideoPrivacyBindingImpl;
import com.zalravia.databinding.LayoutVideoStartBindingImpl;
import com.zalravia.databinding.LayoutVideoStateViewBindingImpl;
import com.zalravia.databinding.LayoutVideoTipBindingImpl;
import com.zalravia.databinding.LayoutVideoVerticalFeedbackBindingImpl;
import com.zalravia.databinding.LayoutVideoVerticalMoreBindingImpl;
import com.zalravia.databinding.MissionEmptyViewBindingImpl;
import com.zalravia.databinding.MissionEmptyViewPlanBBindingImpl;
import com.zalravia.databinding.MissionEmptyViewPlanCBindingImpl;
import com.zalravia.databinding.ReciteEmptyViewPlanBBindingImpl;
import com.zalravia.databinding.ReciteEmptyViewPlanCBindingImpl;
import com.zalravia.databinding.TogetherVideoLiveShareVerticalBindingImpl;
import com.zalravia.databinding.VideoBuyLayoutBindingImpl;
import com.zalravia.databinding.VideoFinishViewBindingImpl;
import com.zalravia.databinding.VideoGuideLayoutBindingImpl;
import com.zalravia.databinding.VideoHorizontalSpeedBindingImpl;
import com.zalravia.databinding.VideoLessonEvaluationHoriBindingImpl;
import com.zalravia.databinding.VideoPlayErrorLayoutBindingImpl;
import com.zalravia.databinding.VideoPlayFunctionControllBindingImpl;
import com.zalravia.databinding.VideoToastViewBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data binding layouts to their bindings: a layout id gives the binding class,
 * after the root view's tag confirms which layout was inflated.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers for the 115 layouts, dense from 1 to 115. Zero stays unused because
   * SparseIntArray.get answers 0 for a missing key, so 0 has to mean unknown layout. The range
   * also drives the split into switch methods of 50 numbers each. Adding a layout takes a number
   * here, a put in the static block, a case in the method its number selects, and a tag entry in
   * InnerLayoutIdLookup. Without the case, getDataBinder returns null for that layout.
   */
  private static final int LAYOUT_ACTIVITYEXAMHOMEWORKRESULT = 1;
  /**
   * Numbers follow the alphabetical order of the layout names, so a layout's case sits in the same
   * position in its switch method. Only number 95 breaks that order, in the switch and in both put
   * lists.
   */
  private static final int LAYOUT_ACTIVITYEXAMRESULTPLANB = 2;
  private static final int LAYOUT_ACTIVITYKNOWLEDGERANDOMEXERCISE = 3;
  private static final int LAYOUT_ACTIVITYLEARNCARDDETAILSPLANB = 4;
  private static final int LAYOUT_ACTIVITYLIBRARYCARDDETAILPLANB = 5;
  private static final int LAYOUT_ACTIVITYMARKETINGSMS = 6;
  private static final int LAYOUT_ACTIVITYMISSIONNEWPLANB = 7;
  private static final int LAYOUT_ACTIVITYMISSIONNEWPLANC = 8;
  private static final int LAYOUT_ACTIVITYMULTIPLEQUESTIONS = 9;
  private static final int LAYOUT_ACTIVITYPAYPRIVILEGEVIPDETAIL = 10;
  private static final int LAYOUT_ACTIVITYPERMISSIONMANAGER = 11;
  private static final int LAYOUT_ACTIVITYPRIVILEGEVIPDETAIL = 12;
  private static final int LAYOUT_ACTIVITYPUNISH = 13;
  private static final int LAYOUT_ACTIVITYSTUDYCARDLIST = 14;
  private static final int LAYOUT_ACTIVITYSTUDYWEEKLY = 15;
  private static final int LAYOUT_ACTIVITYUSERERRORKNOWLEDGEPLANB = 16;
  private static final int LAYOUT_ACTIVITYVIDEOPLANB = 17;
  private static final int LAYOUT_ACTIVITYVIPALLCOURSES = 18;
  /**
   * The dialog_ layouts are 19 to 21 and empty_view_fail is 22. The prefix of a layout name has no
   * effect on how it is looked up or bound.
   */
  private static final int LAYOUT_DIALOGCALENDABOTTOM = 19;
  private static final int LAYOUT_DIALOGCALENDAMAPBOTTOM = 20;
  private static final int LAYOUT_DIALOGVOLUMEBRIGHTNESS = 21;
  private static final int LAYOUT_EMPTYVIEWFAIL = 22;
  private static final int LAYOUT_FRAGMENTCONTAINERS = 23;
  private static final int LAYOUT_FRAGMENTCOURSEMALLPLANB = 24;
  private static final int LAYOUT_FRAGMENTERRORLIBRARYPLANB = 25;
  private static final int LAYOUT_FRAGMENTHOMECHALLENGE = 26;
  private static final int LAYOUT_FRAGMENTHOMEPAPERPRACTICE = 27;
  private static final int LAYOUT_FRAGMENTHOMEPRACTICE = 28;
  private static final int LAYOUT_FRAGMENTHOMEWORK = 29;
  private static final int LAYOUT_FRAGMENTLESSONHOMEWORKPDFLIST = 30;
  private static final int LAYOUT_FRAGMENTLESSONLIST = 31;
  private static final int LAYOUT_FRAGMENTMINECOURSE = 32;
  private static final int LAYOUT_FRAGMENTMINECOURSEWATCHLOG = 33;
  private static final int LAYOUT_FRAGMENTMINEHISTORY = 34;
  private static final int LAYOUT_FRAGMENTMISSIONDETAILTYPE = 35;
  private static final int LAYOUT_FRAGMENTVIDEOMICPLANB = 36;
  private static final int LAYOUT_FRAGMENTVIDEOPDFLISTPLANB = 37;
  private static final int LAYOUT_FRAGMENTVIDEOTIMEAXIS = 38;
  private static final int LAYOUT_FRAGMENTVIPALLCOURSES = 39;
  private static final int LAYOUT_FRAGMENTVIPPRIVILEGEDETAIL = 40;
  /**
   * The item_ layouts take numbers 41 to 65 and so cross the boundary between the first and second
   * switch methods at 50/51. Both halves are handled in exactly the same way.
   */
  private static final int LAYOUT_ITEMCOURSENOVICELIST = 41;
  private static final int LAYOUT_ITEMCOURSEONELEVEL = 42;
  private static final int LAYOUT_ITEMEXAMRESULTQUESTIONTYPELIST = 43;
  private static final int LAYOUT_ITEMFUNCTION = 44;
  private static final int LAYOUT_ITEMHOMECHAPTERLIST = 45;
  private static final int LAYOUT_ITEMHOMEPAPERPRACTICELIST = 46;
  private static final int LAYOUT_ITEMINTERVIEWLISTPLANB = 47;
  private static final int LAYOUT_ITEMINTERVIEWLISTPLANC = 48;
  private static final int LAYOUT_ITEMMINECOURSELIST = 49;
  /**
   * Number 50 is the last one served by internalGetViewDataBinder0, since (50 - 1) / 50 = 0 in
   * integer division.
   */
  private static final int LAYOUT_ITEMMINEVIPCOURSE = 50;
  /**
   * Number 51 gives (51 - 1) / 50 = 1 and opens internalGetViewDataBinder1.
   */
  private static final int LAYOUT_ITEMMISSIONLISTPLANB = 51;
  private static final int LAYOUT_ITEMMISSIONLISTPLANC = 52;
  private static final int LAYOUT_ITEMNORMALPOP = 53;
  private static final int LAYOUT_ITEMPERMISSIONMANAGER = 54;
  private static final int LAYOUT_ITEMRECITELISTPLANB = 55;
  private static final int LAYOUT_ITEMRECITELISTPLANC = 56;
  private static final int LAYOUT_ITEMSCENE = 57;
  private static final int LAYOUT_ITEMSPEEDLIST = 58;
  private static final int LAYOUT_ITEMSPEEDLISTPLANB = 59;
  private static final int LAYOUT_ITEMVIDEOCHATLISTPLANB = 60;
  private static final int LAYOUT_ITEMVIDEONOTERECORDLISTPLANB = 61;
  private static final int LAYOUT_ITEMVIDEOPAGECONSULTPLANB = 62;
  private static final int LAYOUT_ITEMVIPAUTORENEWLIST = 63;
  private static final int LAYOUT_ITEMVIPDETAILTAB = 64;
  private static final int LAYOUT_ITEMVIPMAP = 65;
  /**
   * The layout_ names start at 66 and run to 101. All of them sit in the second method except
   * layout_video_vertical_more, which as 101 falls in the third.
   */
  private static final int LAYOUT_LAYOUTCARDGUIDE = 66;
  private static final int LAYOUT_LAYOUTCHATEDITPLANB = 67;
  private static final int LAYOUT_LAYOUTERRORMULTIPLEANSWERVIEW = 68;
  private static final int LAYOUT_LAYOUTERRORRANGECHOICE = 69;
  private static final int LAYOUT_LAYOUTHOMELOADERROR = 70;
  private static final int LAYOUT_LAYOUTLEARNCARDCHAPTERTRANSITIONPLANB = 71;
  private static final int LAYOUT_LAYOUTLIGHTGENSTURE = 72;
  private static final int LAYOUT_LAYOUTMINEVIPTAB = 73;
  private static final int LAYOUT_LAYOUTMISSIONHEADER = 74;
  private static final int LAYOUT_LAYOUTMISSIONPLANAHEADER = 75;
  private static final int LAYOUT_LAYOUTMISSIONPLANBHEADER = 76;
  private static final int LAYOUT_LAYOUTMYMISSIONMOCKREMINDER = 77;
  private static final int LAYOUT_LAYOUTNOCOURSE = 78;
  private static final int LAYOUT_LAYOUTNONETWORK = 79;
  private static final int LAYOUT_LAYOUTPLAYHORIZONTALTIP = 80;
  private static final int LAYOUT_LAYOUTPLAYVERTICALTIP = 81;
  private static final int LAYOUT_LAYOUTSCROLLMINE = 82;
  private static final int LAYOUT_LAYOUTSTUDYPROGRESS = 83;
  private static final int LAYOUT_LAYOUTSWITCHLINEITEM = 84;
  private static final int LAYOUT_LAYOUTUSERERRORRANGECHOICE = 85;
  private static final int LAYOUT_LAYOUTVIDEOCENTERINFO = 86;
  private static final int LAYOUT_LAYOUTVIDEOCOURSEEVALUATION = 87;
  private static final int LAYOUT_LAYOUTVIDEOFEEDBACK = 88;
  private static final int LAYOUT_LAYOUTVIDEOHORIZONTALFEEDBACK = 89;
  private static final int LAYOUT_LAYOUTVIDEOHORIZONTALMORE = 90;
  private static final int LAYOUT_LAYOUTVIDEOLOADINGVIEW = 91;
  private static final int LAYOUT_LAYOUTVIDEOMORE = 92;
  private static final int LAYOUT_LAYOUTVIDEONOPLAY = 93;
  private static final int LAYOUT_LAYOUTVIDEOPLAY = 94;
  /**
   * Named after layout_video_player_view_plan_b, which sorts after layout_video_play, so it is 95.
   * Its put and its case sit beside number 91 instead, which changes nothing because both tables
   * and the switch work by value.
   */
  private static final int LAYOUT_LAYOUTVIDEOPLAYERVIEWPLANB = 95;
  private static final int LAYOUT_LAYOUTVIDEOPRIVACY = 96;
  private static final int LAYOUT_LAYOUTVIDEOSTART = 97;
  private static final int LAYOUT_LAYOUTVIDEOSTATEVIEW = 98;
  private static final int LAYOUT_LAYOUTVIDEOTIP = 99;
  /**
   * Number 100 is the top of the second method's range: (100 - 1) / 50 = 1.
   */
  private static final int LAYOUT_LAYOUTVIDEOVERTICALFEEDBACK = 100;
  /**
   * Number 101 gives 2 and opens internalGetViewDataBinder2.
   */
  private static final int LAYOUT_LAYOUTVIDEOVERTICALMORE = 101;
  /**
   * The remaining layouts, 102 to 115, from mission_empty_view to video_toast_view, all fall in
   * the third method.
   */
  private static final int LAYOUT_MISSIONEMPTYVIEW = 102;
  private static final int LAYOUT_MISSIONEMPTYVIEWPLANB = 103;
  private static final int LAYOUT_MISSIONEMPTYVIEWPLANC = 104;
  private static final int LAYOUT_RECITEEMPTYVIEWPLANB = 105;
  private static final int LAYOUT_RECITEEMPTYVIEWPLANC = 106;
  private static final int LAYOUT_TOGETHERVIDEOLIVESHAREVERTICAL = 107;
  private static final int LAYOUT_VIDEOBUYLAYOUT = 108;
  private static final int LAYOUT_VIDEOFINISHVIEW = 109;
  private static final int LAYOUT_VIDEOGUIDELAYOUT = 110;
  private static final int LAYOUT_VIDEOHORIZONTALSPEED = 111;
  private static final int LAYOUT_VIDEOLESSONEVALUATIONHORI = 112;
  private static final int LAYOUT_VIDEOPLAYERRORLAYOUT = 113;
  private static final int LAYOUT_VIDEOPLAYFUNCTIONCONTROLL = 114;
  /**
   * Highest number in use. Any number up to 150 still maps to index 2, but 151 would give (151 -
   * 1) / 50 = 3, for which getDataBinder has no case and would return null. A layout past 150
   * therefore also needs a fourth method and a case 3.
   */
  private static final int LAYOUT_VIDEOTOASTVIEW = 115;

  /**
   * Maps each platform layout id to its local number. 117 is only the starting capacity of the
   * array: 115 entries are put, and it grows if more are added. A key never put reads back as 0,
   * which is how getDataBinder tells an unknown layout from a known one.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(117);

  static {
    // Runs once, when the class is initialized, so the table is full before any getDataBinder call
    // reads it, and nothing in this class writes to it afterwards. The R.layout values must all
    // differ: putting a key twice would overwrite the earlier number, and that layout's binding
    // could no longer be reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_exam_homework_result, LAYOUT_ACTIVITYEXAMHOMEWORKRESULT);
    // Platform id first, local number second. The other direction, tag string to platform id, is
    // kept in InnerLayoutIdLookup, not here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_exam_result_plan_b, LAYOUT_ACTIVITYEXAMRESULTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_knowledge_random_exercise, LAYOUT_ACTIVITYKNOWLEDGERANDOMEXERCISE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_learn_card_details_plan_b, LAYOUT_ACTIVITYLEARNCARDDETAILSPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_library_card_detail_plan_b, LAYOUT_ACTIVITYLIBRARYCARDDETAILPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_marketing_sms, LAYOUT_ACTIVITYMARKETINGSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_mission_new_plan_b, LAYOUT_ACTIVITYMISSIONNEWPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_mission_new_plan_c, LAYOUT_ACTIVITYMISSIONNEWPLANC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_multiple_questions, LAYOUT_ACTIVITYMULTIPLEQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_pay_privilege_vip_detail, LAYOUT_ACTIVITYPAYPRIVILEGEVIPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_permission_manager, LAYOUT_ACTIVITYPERMISSIONMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_privilege_vip_detail, LAYOUT_ACTIVITYPRIVILEGEVIPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_punish, LAYOUT_ACTIVITYPUNISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_study_card_list, LAYOUT_ACTIVITYSTUDYCARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_study_weekly, LAYOUT_ACTIVITYSTUDYWEEKLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_user_error_knowledge_plan_b, LAYOUT_ACTIVITYUSERERRORKNOWLEDGEPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_video_plan_b, LAYOUT_ACTIVITYVIDEOPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.activity_vip_all_courses, LAYOUT_ACTIVITYVIPALLCOURSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.dialog_calenda_bottom, LAYOUT_DIALOGCALENDABOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.dialog_calenda_map_bottom, LAYOUT_DIALOGCALENDAMAPBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.dialog_volume_brightness, LAYOUT_DIALOGVOLUMEBRIGHTNESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.empty_view_fail, LAYOUT_EMPTYVIEWFAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_containers, LAYOUT_FRAGMENTCONTAINERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_course_mall_plan_b, LAYOUT_FRAGMENTCOURSEMALLPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_error_library_plan_b, LAYOUT_FRAGMENTERRORLIBRARYPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_home_challenge, LAYOUT_FRAGMENTHOMECHALLENGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_home_paper_practice, LAYOUT_FRAGMENTHOMEPAPERPRACTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_home_practice, LAYOUT_FRAGMENTHOMEPRACTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_homework, LAYOUT_FRAGMENTHOMEWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_lesson_homework_pdf_list, LAYOUT_FRAGMENTLESSONHOMEWORKPDFLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_lesson_list, LAYOUT_FRAGMENTLESSONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_mine_course, LAYOUT_FRAGMENTMINECOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_mine_course_watch_log, LAYOUT_FRAGMENTMINECOURSEWATCHLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_mine_history, LAYOUT_FRAGMENTMINEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_mission_detail_type, LAYOUT_FRAGMENTMISSIONDETAILTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_video_mic_plan_b, LAYOUT_FRAGMENTVIDEOMICPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_video_pdf_list_plan_b, LAYOUT_FRAGMENTVIDEOPDFLISTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_video_time_axis, LAYOUT_FRAGMENTVIDEOTIMEAXIS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_vip_all_courses, LAYOUT_FRAGMENTVIPALLCOURSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.fragment_vip_privilege_detail, LAYOUT_FRAGMENTVIPPRIVILEGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_course_novice_list, LAYOUT_ITEMCOURSENOVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_course_one_level, LAYOUT_ITEMCOURSEONELEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_exam_result_question_type_list, LAYOUT_ITEMEXAMRESULTQUESTIONTYPELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_function, LAYOUT_ITEMFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_home_chapter_list, LAYOUT_ITEMHOMECHAPTERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_home_paper_practice_list, LAYOUT_ITEMHOMEPAPERPRACTICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_interview_list_plan_b, LAYOUT_ITEMINTERVIEWLISTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_interview_list_plan_c, LAYOUT_ITEMINTERVIEWLISTPLANC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_mine_course_list, LAYOUT_ITEMMINECOURSELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_mine_vip_course, LAYOUT_ITEMMINEVIPCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_mission_list_plan_b, LAYOUT_ITEMMISSIONLISTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_mission_list_plan_c, LAYOUT_ITEMMISSIONLISTPLANC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_normal_pop, LAYOUT_ITEMNORMALPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_permission_manager, LAYOUT_ITEMPERMISSIONMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_recite_list_plan_b, LAYOUT_ITEMRECITELISTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_recite_list_plan_c, LAYOUT_ITEMRECITELISTPLANC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_scene, LAYOUT_ITEMSCENE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_speed_list, LAYOUT_ITEMSPEEDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_speed_list_plan_b, LAYOUT_ITEMSPEEDLISTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_video_chat_list_plan_b, LAYOUT_ITEMVIDEOCHATLISTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_video_note_record_list_plan_b, LAYOUT_ITEMVIDEONOTERECORDLISTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_video_page_consult_plan_b, LAYOUT_ITEMVIDEOPAGECONSULTPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_vip_auto_renew_list, LAYOUT_ITEMVIPAUTORENEWLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_vip_detail_tab, LAYOUT_ITEMVIPDETAILTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.item_vip_map, LAYOUT_ITEMVIPMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_card_guide, LAYOUT_LAYOUTCARDGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_chat_edit_plan_b, LAYOUT_LAYOUTCHATEDITPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_error_multiple_answer_view, LAYOUT_LAYOUTERRORMULTIPLEANSWERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_error_range_choice, LAYOUT_LAYOUTERRORRANGECHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_home_load_error, LAYOUT_LAYOUTHOMELOADERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_learn_card_chapter_transition_plan_b, LAYOUT_LAYOUTLEARNCARDCHAPTERTRANSITIONPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_light_gensture, LAYOUT_LAYOUTLIGHTGENSTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_mine_vip_tab, LAYOUT_LAYOUTMINEVIPTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_mission_header, LAYOUT_LAYOUTMISSIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_mission_plan_a_header, LAYOUT_LAYOUTMISSIONPLANAHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_mission_plan_b_header, LAYOUT_LAYOUTMISSIONPLANBHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_my_mission_mock_reminder, LAYOUT_LAYOUTMYMISSIONMOCKREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_no_course, LAYOUT_LAYOUTNOCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_no_network, LAYOUT_LAYOUTNONETWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_play_horizontal_tip, LAYOUT_LAYOUTPLAYHORIZONTALTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_play_vertical_tip, LAYOUT_LAYOUTPLAYVERTICALTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_scroll_mine, LAYOUT_LAYOUTSCROLLMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_study_progress, LAYOUT_LAYOUTSTUDYPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_switch_line_item, LAYOUT_LAYOUTSWITCHLINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_user_error_range_choice, LAYOUT_LAYOUTUSERERRORRANGECHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_center_info, LAYOUT_LAYOUTVIDEOCENTERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_course_evaluation, LAYOUT_LAYOUTVIDEOCOURSEEVALUATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_feedback, LAYOUT_LAYOUTVIDEOFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_horizontal_feedback, LAYOUT_LAYOUTVIDEOHORIZONTALFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_horizontal_more, LAYOUT_LAYOUTVIDEOHORIZONTALMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_loading_view, LAYOUT_LAYOUTVIDEOLOADINGVIEW);
    // Put between 91 and 92 although its number is 95. SparseIntArray keeps its keys sorted on
    // insert, so the order of puts has no effect on lookups.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_player_view_plan_b, LAYOUT_LAYOUTVIDEOPLAYERVIEWPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_more, LAYOUT_LAYOUTVIDEOMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_no_play, LAYOUT_LAYOUTVIDEONOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_play, LAYOUT_LAYOUTVIDEOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_privacy, LAYOUT_LAYOUTVIDEOPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_start, LAYOUT_LAYOUTVIDEOSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_state_view, LAYOUT_LAYOUTVIDEOSTATEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_tip, LAYOUT_LAYOUTVIDEOTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_vertical_feedback, LAYOUT_LAYOUTVIDEOVERTICALFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.layout_video_vertical_more, LAYOUT_LAYOUTVIDEOVERTICALMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.mission_empty_view, LAYOUT_MISSIONEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.mission_empty_view_plan_b, LAYOUT_MISSIONEMPTYVIEWPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.mission_empty_view_plan_c, LAYOUT_MISSIONEMPTYVIEWPLANC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.recite_empty_view_plan_b, LAYOUT_RECITEEMPTYVIEWPLANB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.recite_empty_view_plan_c, LAYOUT_RECITEEMPTYVIEWPLANC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.together_video_live_share_vertical, LAYOUT_TOGETHERVIDEOLIVESHAREVERTICAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_buy_layout, LAYOUT_VIDEOBUYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_finish_view, LAYOUT_VIDEOFINISHVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_guide_layout, LAYOUT_VIDEOGUIDELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_horizontal_speed, LAYOUT_VIDEOHORIZONTALSPEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_lesson_evaluation_hori, LAYOUT_VIDEOLESSONEVALUATIONHORI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_play_error_layout, LAYOUT_VIDEOPLAYERRORLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_play_function_controll, LAYOUT_VIDEOPLAYFUNCTIONCONTROLL);
    // Last of 115 puts, one for each LAYOUT_ constant, so every number from 1 to 115 is reached
    // from exactly one platform id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalravia.R.layout.video_toast_view, LAYOUT_VIDEOTOASTVIEW);
  }

  /**
   * Binding factory for local numbers 1 to 50. component and view go straight to the BindingImpl
   * constructor, and this class never reads component itself. tag is the root view's tag, which
   * getDataBinder has already checked for null. Inside its range each case either returns a new
   * binding or throws, so a null result means the number was outside 1 to 50.
   */
  private final ViewDataBinding internalGetViewDataBinder0(DataBindingComponent component, View view, int internalId, Object tag) {
    // Switches on the local number, never on the R.layout value. Each LAYOUT_ constant appears as
    // a case in exactly one of the three methods, so a new layout's case must go into the method
    // its number selects.
    switch(internalId) {
      // Worked path for number 1: getDataBinder with R.layout.activity_exam_homework_result reads
      // 1 from the table, computes (1 - 1) / 50 = 0, calls this method, and arrives here with the
      // tag of the inflated root.
      case  LAYOUT_ACTIVITYEXAMHOMEWORKRESULT: {
        // Calling equals on the literal means a tag of another type, such as an Integer set with
        // setTag, is simply unequal rather than causing a ClassCastException. A null tag never
        // reaches this line.
        if ("layout/activity_exam_homework_result_0".equals(tag)) {
          // A new binding object is made on every call; nothing here remembers one for the view.
          return new ActivityExamHomeworkResultBindingImpl(component, view);
        }
        // Thrown when the layout id names activity_exam_homework_result but the root's tag names
        // something else. The layout id alone chooses the case, so a wrong tag never redirects to
        // another layout's binding. IllegalArgumentException is unchecked, so callers do not
        // declare it.
        throw new IllegalArgumentException("The tag for activity_exam_homework_result is invalid. Received: " + tag);
      }
      // Error example for number 2: a root of activity_exam_result_plan_b that carries
      // "layout/activity_exam_homework_result_0" still lands in this case by its layout id, fails
      // the equals and throws, with that tag quoted after "Received: ".
      case  LAYOUT_ACTIVITYEXAMRESULTPLANB: {
        if ("layout/activity_exam_result_plan_b_0".equals(tag)) {
          return new ActivityExamResultPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_exam_result_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYKNOWLEDGERANDOMEXERCISE: {
        if ("layout/activity_knowledge_random_exercise_0".equals(tag)) {
          return new ActivityKnowledgeRandomExerciseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_knowledge_random_exercise is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLEARNCARDDETAILSPLANB: {
        if ("layout/activity_learn_card_details_plan_b_0".equals(tag)) {
          return new ActivityLearnCardDetailsPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_learn_card_details_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIBRARYCARDDETAILPLANB: {
        if ("layout/activity_library_card_detail_plan_b_0".equals(tag)) {
          return new ActivityLibraryCardDetailPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_library_card_detail_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMARKETINGSMS: {
        if ("layout/activity_marketing_sms_0".equals(tag)) {
          return new ActivityMarketingSmsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_marketing_sms is invalid. Received: " + tag);
      }
      // activity_mission_new_plan_b (7) and activity_mission_new_plan_c (8) are separate layouts
      // with separate numbers, tags and binding classes. Their tags differ only in the final
      // letter, which is enough for equals to keep one from being bound as the other.
      case  LAYOUT_ACTIVITYMISSIONNEWPLANB: {
        if ("layout/activity_mission_new_plan_b_0".equals(tag)) {
          return new ActivityMissionNewPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mission_new_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMISSIONNEWPLANC: {
        if ("layout/activity_mission_new_plan_c_0".equals(tag)) {
          return new ActivityMissionNewPlanCBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mission_new_plan_c is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMULTIPLEQUESTIONS: {
        if ("layout/activity_multiple_questions_0".equals(tag)) {
          return new ActivityMultipleQuestionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_multiple_questions is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPAYPRIVILEGEVIPDETAIL: {
        if ("layout/activity_pay_privilege_vip_detail_0".equals(tag)) {
          return new ActivityPayPrivilegeVipDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pay_privilege_vip_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERMISSIONMANAGER: {
        if ("layout/activity_permission_manager_0".equals(tag)) {
          return new ActivityPermissionManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_permission_manager is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIVILEGEVIPDETAIL: {
        if ("layout/activity_privilege_vip_detail_0".equals(tag)) {
          return new ActivityPrivilegeVipDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_privilege_vip_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPUNISH: {
        if ("layout/activity_punish_0".equals(tag)) {
          return new ActivityPunishBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_punish is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTUDYCARDLIST: {
        if ("layout/activity_study_card_list_0".equals(tag)) {
          return new ActivityStudyCardListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_study_card_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTUDYWEEKLY: {
        if ("layout/activity_study_weekly_0".equals(tag)) {
          return new ActivityStudyWeeklyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_study_weekly is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERERRORKNOWLEDGEPLANB: {
        if ("layout/activity_user_error_knowledge_plan_b_0".equals(tag)) {
          return new ActivityUserErrorKnowledgePlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_error_knowledge_plan_b is invalid. Received: " + tag);
      }
      // Number 17 stays in this method because (17 - 1) / 50 = 0. The root of
      // activity_video_plan_b must carry "layout/activity_video_plan_b_0" to get an
      // ActivityVideoPlanBBindingImpl.
      case  LAYOUT_ACTIVITYVIDEOPLANB: {
        if ("layout/activity_video_plan_b_0".equals(tag)) {
          return new ActivityVideoPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIPALLCOURSES: {
        if ("layout/activity_vip_all_courses_0".equals(tag)) {
          return new ActivityVipAllCoursesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vip_all_courses is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCALENDABOTTOM: {
        if ("layout/dialog_calenda_bottom_0".equals(tag)) {
          return new DialogCalendaBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_calenda_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCALENDAMAPBOTTOM: {
        if ("layout/dialog_calenda_map_bottom_0".equals(tag)) {
          return new DialogCalendaMapBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_calenda_map_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVOLUMEBRIGHTNESS: {
        if ("layout/dialog_volume_brightness_0".equals(tag)) {
          return new DialogVolumeBrightnessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_volume_brightness is invalid. Received: " + tag);
      }
      case  LAYOUT_EMPTYVIEWFAIL: {
        if ("layout/empty_view_fail_0".equals(tag)) {
          return new EmptyViewFailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_view_fail is invalid. Received: " + tag);
      }
      // Worked failure for number 23: a root tagged with the Integer 5 fails equals, and the
      // exception text becomes "The tag for fragment_containers is invalid. Received: 5", since
      // string concatenation turns the tag into text.
      case  LAYOUT_FRAGMENTCONTAINERS: {
        if ("layout/fragment_containers_0".equals(tag)) {
          return new FragmentContainersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_containers is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOURSEMALLPLANB: {
        if ("layout/fragment_course_mall_plan_b_0".equals(tag)) {
          return new FragmentCourseMallPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_course_mall_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTERRORLIBRARYPLANB: {
        if ("layout/fragment_error_library_plan_b_0".equals(tag)) {
          return new FragmentErrorLibraryPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_error_library_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMECHALLENGE: {
        if ("layout/fragment_home_challenge_0".equals(tag)) {
          return new FragmentHomeChallengeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_challenge is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMEPAPERPRACTICE: {
        if ("layout/fragment_home_paper_practice_0".equals(tag)) {
          return new FragmentHomePaperPracticeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_paper_practice is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMEPRACTICE: {
        if ("layout/fragment_home_practice_0".equals(tag)) {
          return new FragmentHomePracticeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_practice is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMEWORK: {
        if ("layout/fragment_homework_0".equals(tag)) {
          return new FragmentHomeworkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_homework is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLESSONHOMEWORKPDFLIST: {
        if ("layout/fragment_lesson_homework_pdf_list_0".equals(tag)) {
          return new FragmentLessonHomeworkPdfListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lesson_homework_pdf_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLESSONLIST: {
        if ("layout/fragment_lesson_list_0".equals(tag)) {
          return new FragmentLessonListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lesson_list is invalid. Received: " + tag);
      }
      // fragment_mine_course (32) and fragment_mine_course_watch_log (33) share a prefix, but
      // equals compares the whole string, so the longer tag never matches this case's shorter one.
      case  LAYOUT_FRAGMENTMINECOURSE: {
        if ("layout/fragment_mine_course_0".equals(tag)) {
          return new FragmentMineCourseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_course is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINECOURSEWATCHLOG: {
        if ("layout/fragment_mine_course_watch_log_0".equals(tag)) {
          return new FragmentMineCourseWatchLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_course_watch_log is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINEHISTORY: {
        if ("layout/fragment_mine_history_0".equals(tag)) {
          return new FragmentMineHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_history is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMISSIONDETAILTYPE: {
        if ("layout/fragment_mission_detail_type_0".equals(tag)) {
          return new FragmentMissionDetailTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mission_detail_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOMICPLANB: {
        if ("layout/fragment_video_mic_plan_b_0".equals(tag)) {
          return new FragmentVideoMicPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_mic_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOPDFLISTPLANB: {
        if ("layout/fragment_video_pdf_list_plan_b_0".equals(tag)) {
          return new FragmentVideoPdfListPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_pdf_list_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOTIMEAXIS: {
        if ("layout/fragment_video_time_axis_0".equals(tag)) {
          return new FragmentVideoTimeAxisBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_time_axis is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIPALLCOURSES: {
        if ("layout/fragment_vip_all_courses_0".equals(tag)) {
          return new FragmentVipAllCoursesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vip_all_courses is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIPPRIVILEGEDETAIL: {
        if ("layout/fragment_vip_privilege_detail_0".equals(tag)) {
          return new FragmentVipPrivilegeDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vip_privilege_detail is invalid. Received: " + tag);
      }
      // Number 41. In every case here the binding class is the layout name in camel case plus
      // BindingImpl, so item_course_novice_list gives ItemCourseNoviceListBindingImpl, and the
      // class for a given tag can be found from the tag alone.
      case  LAYOUT_ITEMCOURSENOVICELIST: {
        if ("layout/item_course_novice_list_0".equals(tag)) {
          return new ItemCourseNoviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_novice_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOURSEONELEVEL: {
        if ("layout/item_course_one_level_0".equals(tag)) {
          return new ItemCourseOneLevelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_one_level is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEXAMRESULTQUESTIONTYPELIST: {
        if ("layout/item_exam_result_question_type_list_0".equals(tag)) {
          return new ItemExamResultQuestionTypeListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_exam_result_question_type_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFUNCTION: {
        if ("layout/item_function_0".equals(tag)) {
          return new ItemFunctionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_function is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHOMECHAPTERLIST: {
        if ("layout/item_home_chapter_list_0".equals(tag)) {
          return new ItemHomeChapterListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_chapter_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHOMEPAPERPRACTICELIST: {
        if ("layout/item_home_paper_practice_list_0".equals(tag)) {
          return new ItemHomePaperPracticeListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_paper_practice_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINTERVIEWLISTPLANB: {
        if ("layout/item_interview_list_plan_b_0".equals(tag)) {
          return new ItemInterviewListPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_interview_list_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINTERVIEWLISTPLANC: {
        if ("layout/item_interview_list_plan_c_0".equals(tag)) {
          return new ItemInterviewListPlanCBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_interview_list_plan_c is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMINECOURSELIST: {
        if ("layout/item_mine_course_list_0".equals(tag)) {
          return new ItemMineCourseListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mine_course_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMINEVIPCOURSE: {
        if ("layout/item_mine_vip_course_0".equals(tag)) {
          return new ItemMineVipCourseBindingImpl(component, view);
        }
        // Number 50 closes this method. The next layout in name order, item_mission_list_plan_b,
        // is 51 and lives in internalGetViewDataBinder1.
        throw new IllegalArgumentException("The tag for item_mine_vip_course is invalid. Received: " + tag);
      }
    }
    // Reached only for a number with no case here. getDataBinder sends only 1 to 50, each of which
    // has a case, and passes any null result straight back to its caller.
    return null;
  }

  /**
   * Binding factory for local numbers 51 to 100, with the same contract as the first method: a
   * matching tag gives a new binding, and a wrong tag throws an IllegalArgumentException naming
   * the layout.
   */
  private final ViewDataBinding internalGetViewDataBinder1(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // Number 51: (51 - 1) / 50 = 1 is the smallest value that selects this method. The tag
      // "layout/item_mission_list_plan_b_0" gives ItemMissionListPlanBBindingImpl.
      case  LAYOUT_ITEMMISSIONLISTPLANB: {
        if ("layout/item_mission_list_plan_b_0".equals(tag)) {
          return new ItemMissionListPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mission_list_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMISSIONLISTPLANC: {
        if ("layout/item_mission_list_plan_c_0".equals(tag)) {
          return new ItemMissionListPlanCBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mission_list_plan_c is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNORMALPOP: {
        if ("layout/item_normal_pop_0".equals(tag)) {
          return new ItemNormalPopBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_normal_pop is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPERMISSIONMANAGER: {
        if ("layout/item_permission_manager_0".equals(tag)) {
          return new ItemPermissionManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_permission_manager is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRECITELISTPLANB: {
        if ("layout/item_recite_list_plan_b_0".equals(tag)) {
          return new ItemReciteListPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recite_list_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRECITELISTPLANC: {
        if ("layout/item_recite_list_plan_c_0".equals(tag)) {
          return new ItemReciteListPlanCBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recite_list_plan_c is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCENE: {
        if ("layout/item_scene_0".equals(tag)) {
          return new ItemSceneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_scene is invalid. Received: " + tag);
      }
      // item_speed_list (58) and item_speed_list_plan_b (59) are distinct layouts. A root from the
      // plan_b file is routed to case 59 by its layout id, and its tag only confirms that choice.
      case  LAYOUT_ITEMSPEEDLIST: {
        if ("layout/item_speed_list_0".equals(tag)) {
          return new ItemSpeedListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_speed_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSPEEDLISTPLANB: {
        if ("layout/item_speed_list_plan_b_0".equals(tag)) {
          return new ItemSpeedListPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_speed_list_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIDEOCHATLISTPLANB: {
        if ("layout/item_video_chat_list_plan_b_0".equals(tag)) {
          return new ItemVideoChatListPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_video_chat_list_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIDEONOTERECORDLISTPLANB: {
        if ("layout/item_video_note_record_list_plan_b_0".equals(tag)) {
          return new ItemVideoNoteRecordListPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_video_note_record_list_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIDEOPAGECONSULTPLANB: {
        if ("layout/item_video_page_consult_plan_b_0".equals(tag)) {
          return new ItemVideoPageConsultPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_video_page_consult_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIPAUTORENEWLIST: {
        if ("layout/item_vip_auto_renew_list_0".equals(tag)) {
          return new ItemVipAutoRenewListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_vip_auto_renew_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIPDETAILTAB: {
        if ("layout/item_vip_detail_tab_0".equals(tag)) {
          return new ItemVipDetailTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_vip_detail_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIPMAP: {
        if ("layout/item_vip_map_0".equals(tag)) {
          return new ItemVipMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_vip_map is invalid. Received: " + tag);
      }
      // From here on the file names begin with layout_, so tags read like
      // "layout/layout_card_guide_0". The first "layout/" is the fixed prefix every tag has, and
      // the second word belongs to the file name.
      case  LAYOUT_LAYOUTCARDGUIDE: {
        if ("layout/layout_card_guide_0".equals(tag)) {
          return new LayoutCardGuideBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_card_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHATEDITPLANB: {
        if ("layout/layout_chat_edit_plan_b_0".equals(tag)) {
          return new LayoutChatEditPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_chat_edit_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTERRORMULTIPLEANSWERVIEW: {
        if ("layout/layout_error_multiple_answer_view_0".equals(tag)) {
          return new LayoutErrorMultipleAnswerViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_error_multiple_answer_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTERRORRANGECHOICE: {
        if ("layout/layout_error_range_choice_0".equals(tag)) {
          return new LayoutErrorRangeChoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_error_range_choice is invalid. Received: " + tag);
      }
      // Number 70: (70 - 1) / 50 = 1 in integer division, so layout_home_load_error is built here.
      case  LAYOUT_LAYOUTHOMELOADERROR: {
        if ("layout/layout_home_load_error_0".equals(tag)) {
          return new LayoutHomeLoadErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_home_load_error is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLEARNCARDCHAPTERTRANSITIONPLANB: {
        if ("layout/layout_learn_card_chapter_transition_plan_b_0".equals(tag)) {
          return new LayoutLearnCardChapterTransitionPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_learn_card_chapter_transition_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLIGHTGENSTURE: {
        if ("layout/layout_light_gensture_0".equals(tag)) {
          return new LayoutLightGenstureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_light_gensture is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMINEVIPTAB: {
        if ("layout/layout_mine_vip_tab_0".equals(tag)) {
          return new LayoutMineVipTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mine_vip_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMISSIONHEADER: {
        if ("layout/layout_mission_header_0".equals(tag)) {
          return new LayoutMissionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mission_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMISSIONPLANAHEADER: {
        if ("layout/layout_mission_plan_a_header_0".equals(tag)) {
          return new LayoutMissionPlanAHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mission_plan_a_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMISSIONPLANBHEADER: {
        if ("layout/layout_mission_plan_b_header_0".equals(tag)) {
          return new LayoutMissionPlanBHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mission_plan_b_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMYMISSIONMOCKREMINDER: {
        if ("layout/layout_my_mission_mock_reminder_0".equals(tag)) {
          return new LayoutMyMissionMockReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_my_mission_mock_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNOCOURSE: {
        if ("layout/layout_no_course_0".equals(tag)) {
          return new LayoutNoCourseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_no_course is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNONETWORK: {
        if ("layout/layout_no_network_0".equals(tag)) {
          return new LayoutNoNetworkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_no_network is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLAYHORIZONTALTIP: {
        if ("layout/layout_play_horizontal_tip_0".equals(tag)) {
          return new LayoutPlayHorizontalTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_play_horizontal_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLAYVERTICALTIP: {
        if ("layout/layout_play_vertical_tip_0".equals(tag)) {
          return new LayoutPlayVerticalTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_play_vertical_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSCROLLMINE: {
        if ("layout/layout_scroll_mine_0".equals(tag)) {
          return new LayoutScrollMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_scroll_mine is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSTUDYPROGRESS: {
        if ("layout/layout_study_progress_0".equals(tag)) {
          return new LayoutStudyProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_study_progress is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSWITCHLINEITEM: {
        if ("layout/layout_switch_line_item_0".equals(tag)) {
          return new LayoutSwitchLineItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_switch_line_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTUSERERRORRANGECHOICE: {
        if ("layout/layout_user_error_range_choice_0".equals(tag)) {
          return new LayoutUserErrorRangeChoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_user_error_range_choice is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOCENTERINFO: {
        if ("layout/layout_video_center_info_0".equals(tag)) {
          return new LayoutVideoCenterInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_center_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOCOURSEEVALUATION: {
        if ("layout/layout_video_course_evaluation_0".equals(tag)) {
          return new LayoutVideoCourseEvaluationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_course_evaluation is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOFEEDBACK: {
        if ("layout/layout_video_feedback_0".equals(tag)) {
          return new LayoutVideoFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOHORIZONTALFEEDBACK: {
        if ("layout/layout_video_horizontal_feedback_0".equals(tag)) {
          return new LayoutVideoHorizontalFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_horizontal_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOHORIZONTALMORE: {
        if ("layout/layout_video_horizontal_more_0".equals(tag)) {
          return new LayoutVideoHorizontalMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_horizontal_more is invalid. Received: " + tag);
      }
      // The case for 95 is placed before the case for 91. The switch jumps by value, so moving
      // cases around changes nothing.
      case  LAYOUT_LAYOUTVIDEOPLAYERVIEWPLANB: {
        if ("layout/layout_video_player_view_plan_b_0".equals(tag)) {
          return new LayoutVideoPlayerViewPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_player_view_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOLOADINGVIEW: {
        if ("layout/layout_video_loading_view_0".equals(tag)) {
          return new LayoutVideoLoadingViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_loading_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOMORE: {
        if ("layout/layout_video_more_0".equals(tag)) {
          return new LayoutVideoMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_more is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEONOPLAY: {
        if ("layout/layout_video_no_play_0".equals(tag)) {
          return new LayoutVideoNoPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_no_play is invalid. Received: " + tag);
      }
      // layout_video_play (94) shares its start with layout_video_player_view_plan_b (95). The
      // tags end in "play_0" and "player_view_plan_b_0", and only the full string decides the
      // match.
      case  LAYOUT_LAYOUTVIDEOPLAY: {
        if ("layout/layout_video_play_0".equals(tag)) {
          return new LayoutVideoPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_play is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOPRIVACY: {
        if ("layout/layout_video_privacy_0".equals(tag)) {
          return new LayoutVideoPrivacyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_privacy is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOSTART: {
        if ("layout/layout_video_start_0".equals(tag)) {
          return new LayoutVideoStartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_start is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOSTATEVIEW: {
        if ("layout/layout_video_state_view_0".equals(tag)) {
          return new LayoutVideoStateViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_state_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOTIP: {
        if ("layout/layout_video_tip_0".equals(tag)) {
          return new LayoutVideoTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_tip is invalid. Received: " + tag);
      }
      // Number 100, the last in this method: (100 - 1) / 50 = 1, while 101 moves to the third
      // method.
      case  LAYOUT_LAYOUTVIDEOVERTICALFEEDBACK: {
        if ("layout/layout_video_vertical_feedback_0".equals(tag)) {
          return new LayoutVideoVerticalFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_vertical_feedback is invalid. Received: " + tag);
      }
    }
    // Only a number outside 51 to 100 could reach this line.
    return null;
  }

  /**
   * Binding factory for local numbers 101 to 115. With the same index formula, it is also the
   * place for any number up to 150 added later.
   */
  private final ViewDataBinding internalGetViewDataBinder2(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // Number 101: (101 - 1) / 50 = 2 is the first value that selects this method.
      case  LAYOUT_LAYOUTVIDEOVERTICALMORE: {
        if ("layout/layout_video_vertical_more_0".equals(tag)) {
          return new LayoutVideoVerticalMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_vertical_more is invalid. Received: " + tag);
      }
      // mission_empty_view (102), mission_empty_view_plan_b (103) and mission_empty_view_plan_c
      // (104) are three layouts with three binding classes. They are told apart by layout id, and
      // the tag confirms each.
      case  LAYOUT_MISSIONEMPTYVIEW: {
        if ("layout/mission_empty_view_0".equals(tag)) {
          return new MissionEmptyViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mission_empty_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MISSIONEMPTYVIEWPLANB: {
        if ("layout/mission_empty_view_plan_b_0".equals(tag)) {
          return new MissionEmptyViewPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mission_empty_view_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_MISSIONEMPTYVIEWPLANC: {
        if ("layout/mission_empty_view_plan_c_0".equals(tag)) {
          return new MissionEmptyViewPlanCBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mission_empty_view_plan_c is invalid. Received: " + tag);
      }
      case  LAYOUT_RECITEEMPTYVIEWPLANB: {
        if ("layout/recite_empty_view_plan_b_0".equals(tag)) {
          return new ReciteEmptyViewPlanBBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recite_empty_view_plan_b is invalid. Received: " + tag);
      }
      case  LAYOUT_RECITEEMPTYVIEWPLANC: {
        if ("layout/recite_empty_view_plan_c_0".equals(tag)) {
          return new ReciteEmptyViewPlanCBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recite_empty_view_plan_c is invalid. Received: " + tag);
      }
      // Number 107: index (107 - 1) / 50 = 2. A root of together_video_live_share_vertical needs
      // the tag "layout/together_video_live_share_vertical_0".
      case  LAYOUT_TOGETHERVIDEOLIVESHAREVERTICAL: {
        if ("layout/together_video_live_share_vertical_0".equals(tag)) {
          return new TogetherVideoLiveShareVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for together_video_live_share_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOBUYLAYOUT: {
        if ("layout/video_buy_layout_0".equals(tag)) {
          return new VideoBuyLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_buy_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOFINISHVIEW: {
        if ("layout/video_finish_view_0".equals(tag)) {
          return new VideoFinishViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_finish_view is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOGUIDELAYOUT: {
        if ("layout/video_guide_layout_0".equals(tag)) {
          return new VideoGuideLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_guide_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOHORIZONTALSPEED: {
        if ("layout/video_horizontal_speed_0".equals(tag)) {
          return new VideoHorizontalSpeedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_horizontal_speed is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOLESSONEVALUATIONHORI: {
        if ("layout/video_lesson_evaluation_hori_0".equals(tag)) {
          return new VideoLessonEvaluationHoriBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_lesson_evaluation_hori is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOPLAYERRORLAYOUT: {
        if ("layout/video_play_error_layout_0".equals(tag)) {
          return new VideoPlayErrorLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_play_error_layout is invalid. Received: " + tag);
      }
      // Number 114. Each layout's name appears in the LAYOUT_ constant, the put, the tag literal,
      // the error message, the binding class and both InnerLayoutIdLookup arguments, and all of
      // these must agree after a rename.
      case  LAYOUT_VIDEOPLAYFUNCTIONCONTROLL: {
        if ("layout/video_play_function_controll_0".equals(tag)) {
          return new VideoPlayFunctionControllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_play_function_controll is invalid. Received: " + tag);
      }
      // Number 115 is the highest value in INTERNAL_LAYOUT_ID_LOOKUP, so this is the last case any
      // platform id can reach.
      case  LAYOUT_VIDEOTOASTVIEW: {
        if ("layout/video_toast_view_0".equals(tag)) {
          return new VideoToastViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_toast_view is invalid. Received: " + tag);
      }
    }
    // Reached only for a number with no case from 101 to 115.
    return null;
  }

  /**
   * Entry point for a layout inflated into one root view. It looks up the local number, requires a
   * tag, and forwards to the switch method for that number's block of 50. It returns null when the
   * platform id is not one of this mapper's 115 layouts, which leaves that layout to the other
   * mappers a merging mapper holds. It throws when a known layout's root has no tag or a wrong
   * one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for a layoutId that was never put in the static block, so an
    // unknown layout becomes 0 here rather than an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Stored numbers are 1 to 115, so any value above 0 means the layout belongs to this mapper.
    if(localizedLayoutId > 0) {
      // Read once and passed down, so each switch method compares the same value that was checked
      // for null.
      final Object tag = view.getTag();
      // A known layout without a tag cannot be confirmed, so this throws a RuntimeException
      // instead of returning null. Because of this check, the switch methods never receive a null
      // tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // find which method will have it. -1 is necessary because first id starts with 1;
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked values: numbers 1 and 50 give 0, 51 and 100 give 1, and 101 and 115 give 2.
      // Dropping the - 1 would send 50 to index 1 and 100 to index 2, methods with no case for
      // them, and those layouts would come back null.
      switch(methodIndex) {
        // Index 0 covers numbers 1 to 50. Each branch returns whatever its method gives, binding
        // or null, with no further check.
        case 0: {
          return internalGetViewDataBinder0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinder1(component, view, localizedLayoutId, tag);
        }
        // Index 2 covers numbers 101 to 150, of which 101 to 115 are in use.
        case 2: {
          return internalGetViewDataBinder2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Null means the layout is unknown to this mapper. A known layout with a correct tag always
    // gets a binding from one of the three methods before this line.
    return null;
  }

  /**
   * Variant for a layout that inflates to several root views. It uses the same lookup and requires
   * views[0] to carry a tag, but its switch has no cases. For every layout, known or not, it
   * therefore returns null, unless it throws for a missing tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, so the index below cannot fail.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table as the single-view method. A layout unknown here skips straight to the final null
    // without needing a tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout of this mapper is bound from several roots, so control leaves the switch at once
      // and reaches the return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: from a root view's tag string it returns the platform layout id that
   * the tag names, e.g. "layout/item_scene_0" gives R.layout.item_scene. Null and any string not
   * in InnerLayoutIdLookup both give 0, so callers treat 0 as not found.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning here for null also keeps a null tag from initializing InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first call that reaches this line initializes InnerLayoutIdLookup and runs its block of
    // puts. Later calls only read the finished map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing waits for the null check, since unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a BR id into its property name, e.g. 9 into "item" and 0 into "_all". SparseArray.get
   * returns null for an id without an entry, and that null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // First use initializes InnerBrLookup, the same deferred build as getLayoutId's table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on every call, so a caller may keep or change it without
   * affecting later calls. The adapters mapper inside is also created fresh each time.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the BR id to name table in a nested class, so it is built only when convertBrIdToString
   * first runs, not when DataBinderMapperImpl loads. The JVM runs a class's static block once, on
   * first use of its static field, and makes the finished table visible to every thread.
   */
  private static class InnerBrLookup {
    /**
     * 98 is the starting capacity. Keys are BR ids with gaps, e.g. 1, 3 and 6 are never put, and
     * get returns null for them.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(98);

    static {
      // 0 maps to "_all", the same number as BR._all.
      sKeys.put(0, "_all");
      sKeys.put(2, "ad");
      sKeys.put(4, "showRightPanel");
      sKeys.put(5, "showBannerSection");
      sKeys.put(7, "showTag");
      sKeys.put(8, "showChallenge");
      // Numbers and names match the BR fields, e.g. 9 and "item" here and BR.item = 9. Changing a
      // BR value without changing this put would make convertBrIdToString report the wrong name
      // for the new number.
      sKeys.put(9, "item");
      sKeys.put(10, "fragment");
      sKeys.put(15, "enabled");
      sKeys.put(16, "showListPanel");
      sKeys.put(17, "showHeadlineBlock");
      sKeys.put(19, "scoreDetailVisible");
      sKeys.put(22, "showBadge");
      sKeys.put(24, "isSelected");
      sKeys.put(25, "isPurchased");
      sKeys.put(28, "fourthFlag");
      sKeys.put(29, "secondFlag");
      sKeys.put(30, "titleVisible");
      sKeys.put(31, "isCourseFree");
      sKeys.put(34, "showDivider");
      sKeys.put(35, "showPracticeRecord");
      sKeys.put(40, "imageVisible");
      sKeys.put(41, "planVisible");
      sKeys.put(44, "showLabel");
      sKeys.put(47, "showOneByOne");
      sKeys.put(51, "showPeople");
      sKeys.put(52, "showProgress");
      sKeys.put(55, "subtitleVisible");
      sKeys.put(56, "bottomVisible");
      sKeys.put(57, "dividerVisible");
      sKeys.put(58, "pdfVisible");
      sKeys.put(59, "thirdFlag");
      sKeys.put(60, "firstFlag");
      sKeys.put(67, "showPrice");
      sKeys.put(68, "showStar");
      sKeys.put(76, "isLocked");
      sKeys.put(77, "showMap");
      sKeys.put(79, "vipStatusVisible");
      sKeys.put(82, "mission");
      sKeys.put(87, "permission");
      sKeys.put(89, "scene");
      sKeys.put(90, "doAgainVisible");
      sKeys.put(91, "analyticalVisible");
      sKeys.put(93, "wrongParsingVisible");
      sKeys.put(94, "buttonVisible");
      sKeys.put(95, "categoryBean");
      sKeys.put(96, "clickHandler");
      sKeys.put(97, "contentVisible");
      sKeys.put(98, "footerVisible");
      sKeys.put(99, "handler");
      sKeys.put(100, "hasFunctionalDomainTest");
      sKeys.put(101, "hasMapCarousel");
      sKeys.put(102, "hasNews");
      sKeys.put(103, "headerVisible");
      sKeys.put(104, "isAbTest");
      sKeys.put(105, "isDictationMode");
      sKeys.put(106, "isEmpty");
      sKeys.put(107, "isEmptyFollowEnabled");
      sKeys.put(108, "isFinalStageEnabled");
      sKeys.put(109, "isFirst");
      sKeys.put(110, "isFollowThisMissionEnabled");
      sKeys.put(111, "isHasModules");
      sKeys.put(112, "isHighlighted");
      sKeys.put(113, "isLastUnpay");
      sKeys.put(114, "isMissionNumVisible");
      sKeys.put(115, "isNeedShowTab");
      sKeys.put(116, "isShow");
      sKeys.put(117, "isShowBought");
      sKeys.put(118, "isShowBought2");
      sKeys.put(119, "isShowConfirmEnd");
      sKeys.put(120, "isShowEndIChange");
      sKeys.put(121, "isShowExpire");
      sKeys.put(122, "isShowExpire2");
      sKeys.put(123, "isShowTeamEnd");
      sKeys.put(124, "isShowYqSpeak");
      sKeys.put(125, "isShowYqTip");
      sKeys.put(126, "leftVisible");
      sKeys.put(127, "listVisible");
      sKeys.put(128, "map");
      sKeys.put(129, "mapVo");
      sKeys.put(130, "rightVisible");
      sKeys.put(131, "showAllFinished");
      sKeys.put(132, "showAverage");
      sKeys.put(133, "showContent");
      sKeys.put(134, "showDetail");
      sKeys.put(135, "showEmpty");
      sKeys.put(136, "showError");
      sKeys.put(137, "showExpandableList");
      sKeys.put(138, "showFolderGroup");
      sKeys.put(139, "showFolderTabs");
      sKeys.put(140, "showHomeworkAndPdf");
      sKeys.put(141, "showList");
      sKeys.put(142, "showNoFinished");
      sKeys.put(143, "showRadioTabs");
      sKeys.put(144, "showRecyclerList");
      sKeys.put(145, "showTryTip");
      sKeys.put(146, "subjectiveMode");
      // The puts run in ascending key order, but SparseArray sorts keys itself, so that order is
      // not required.
      sKeys.put(147, "vipInfoVisible");
    }
  }

  /**
   * Maps tag strings to platform layout ids, built on the first getLayoutId call that gets a
   * non-null tag. Its keys are the same "layout/<name>_0" strings the switch methods test, and its
   * values are the ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP, so a layout that is added or
   * renamed must change in all three places. Each layout has exactly one key, the _0 form,
   * matching the single tag each case accepts.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(117) rounds its table up to 128 buckets with a 0.75 load factor, so the threshold is
     * 96 and the 97th put triggers one resize to 256. All 115 entries fit after that.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(117);

    static {
      // Worked pair: getLayoutId("layout/activity_exam_homework_result_0") returns
      // R.layout.activity_exam_homework_result, and getDataBinder with that id and a root carrying
      // the same tag builds ActivityExamHomeworkResultBindingImpl.
      sKeys.put("layout/activity_exam_homework_result_0", com.zalravia.R.layout.activity_exam_homework_result);
      sKeys.put("layout/activity_exam_result_plan_b_0", com.zalravia.R.layout.activity_exam_result_plan_b);
      sKeys.put("layout/activity_knowledge_random_exercise_0", com.zalravia.R.layout.activity_knowledge_random_exercise);
      sKeys.put("layout/activity_learn_card_details_plan_b_0", com.zalravia.R.layout.activity_learn_card_details_plan_b);
      sKeys.put("layout/activity_library_card_detail_plan_b_0", com.zalravia.R.layout.activity_library_card_detail_plan_b);
      sKeys.put("layout/activity_marketing_sms_0", com.zalravia.R.layout.activity_marketing_sms);
      sKeys.put("layout/activity_mission_new_plan_b_0", com.zalravia.R.layout.activity_mission_new_plan_b);
      sKeys.put("layout/activity_mission_new_plan_c_0", com.zalravia.R.layout.activity_mission_new_plan_c);
      sKeys.put("layout/activity_multiple_questions_0", com.zalravia.R.layout.activity_multiple_questions);
      sKeys.put("layout/activity_pay_privilege_vip_detail_0", com.zalravia.R.layout.activity_pay_privilege_vip_detail);
      sKeys.put("layout/activity_permission_manager_0", com.zalravia.R.layout.activity_permission_manager);
      sKeys.put("layout/activity_privilege_vip_detail_0", com.zalravia.R.layout.activity_privilege_vip_detail);
      sKeys.put("layout/activity_punish_0", com.zalravia.R.layout.activity_punish);
      sKeys.put("layout/activity_study_card_list_0", com.zalravia.R.layout.activity_study_card_list);
      sKeys.put("layout/activity_study_weekly_0", com.zalravia.R.layout.activity_study_weekly);
      sKeys.put("layout/activity_user_error_knowledge_plan_b_0", com.zalravia.R.layout.activity_user_error_knowledge_plan_b);
      sKeys.put("layout/activity_video_plan_b_0", com.zalravia.R.layout.activity_video_plan_b);
      sKeys.put("layout/activity_vip_all_courses_0", com.zalravia.R.layout.activity_vip_all_courses);
      sKeys.put("layout/dialog_calenda_bottom_0", com.zalravia.R.layout.dialog_calenda_bottom);
      sKeys.put("layout/dialog_calenda_map_bottom_0", com.zalravia.R.layout.dialog_calenda_map_bottom);
      sKeys.put("layout/dialog_volume_brightness_0", com.zalravia.R.layout.dialog_volume_brightness);
      sKeys.put("layout/empty_view_fail_0", com.zalravia.R.layout.empty_view_fail);
      sKeys.put("layout/fragment_containers_0", com.zalravia.R.layout.fragment_containers);
      sKeys.put("layout/fragment_course_mall_plan_b_0", com.zalravia.R.layout.fragment_course_mall_plan_b);
      sKeys.put("layout/fragment_error_library_plan_b_0", com.zalravia.R.layout.fragment_error_library_plan_b);
      sKeys.put("layout/fragment_home_challenge_0", com.zalravia.R.layout.fragment_home_challenge);
      sKeys.put("layout/fragment_home_paper_practice_0", com.zalravia.R.layout.fragment_home_paper_practice);
      sKeys.put("layout/fragment_home_practice_0", com.zalravia.R.layout.fragment_home_practice);
      sKeys.put("layout/fragment_homework_0", com.zalravia.R.layout.fragment_homework);
      sKeys.put("layout/fragment_lesson_homework_pdf_list_0", com.zalravia.R.layout.fragment_lesson_homework_pdf_list);
      sKeys.put("layout/fragment_lesson_list_0", com.zalravia.R.layout.fragment_lesson_list);
      sKeys.put("layout/fragment_mine_course_0", com.zalravia.R.layout.fragment_mine_course);
      sKeys.put("layout/fragment_mine_course_watch_log_0", com.zalravia.R.layout.fragment_mine_course_watch_log);
      sKeys.put("layout/fragment_mine_history_0", com.zalravia.R.layout.fragment_mine_history);
      sKeys.put("layout/fragment_mission_detail_type_0", com.zalravia.R.layout.fragment_mission_detail_type);
      sKeys.put("layout/fragment_video_mic_plan_b_0", com.zalravia.R.layout.fragment_video_mic_plan_b);
      sKeys.put("layout/fragment_video_pdf_list_plan_b_0", com.zalravia.R.layout.fragment_video_pdf_list_plan_b);
      sKeys.put("layout/fragment_video_time_axis_0", com.zalravia.R.layout.fragment_video_time_axis);
      sKeys.put("layout/fragment_vip_all_courses_0", com.zalravia.R.layout.fragment_vip_all_courses);
      sKeys.put("layout/fragment_vip_privilege_detail_0", com.zalravia.R.layout.fragment_vip_privilege_detail);
      sKeys.put("layout/item_course_novice_list_0", com.zalravia.R.layout.item_course_novice_list);
      sKeys.put("layout/item_course_one_level_0", com.zalravia.R.layout.item_course_one_level);
      sKeys.put("layout/item_exam_result_question_type_list_0", com.zalravia.R.layout.item_exam_result_question_type_list);
      sKeys.put("layout/item_function_0", com.zalravia.R.layout.item_function);
      sKeys.put("layout/item_home_chapter_list_0", com.zalravia.R.layout.item_home_chapter_list);
      sKeys.put("layout/item_home_paper_practice_list_0", com.zalravia.R.layout.item_home_paper_practice_list);
      sKeys.put("layout/item_interview_list_plan_b_0", com.zalravia.R.layout.item_interview_list_plan_b);
      sKeys.put("layout/item_interview_list_plan_c_0", com.zalravia.R.layout.item_interview_list_plan_c);
      sKeys.put("layout/item_mine_course_list_0", com.zalravia.R.layout.item_mine_course_list);
      sKeys.put("layout/item_mine_vip_course_0", com.zalravia.R.layout.item_mine_vip_course);
      sKeys.put("layout/item_mission_list_plan_b_0", com.zalravia.R.layout.item_mission_list_plan_b);
      sKeys.put("layout/item_mission_list_plan_c_0", com.zalravia.R.layout.item_mission_list_plan_c);
      sKeys.put("layout/item_normal_pop_0", com.zalravia.R.layout.item_normal_pop);
      sKeys.put("layout/item_permission_manager_0", com.zalravia.R.layout.item_permission_manager);
      sKeys.put("layout/item_recite_list_plan_b_0", com.zalravia.R.layout.item_recite_list_plan_b);
      sKeys.put("layout/item_recite_list_plan_c_0", com.zalravia.R.layout.item_recite_list_plan_c);
      sKeys.put("layout/item_scene_0", com.zalravia.R.layout.item_scene);
      sKeys.put("layout/item_speed_list_0", com.zalravia.R.layout.item_speed_list);
      sKeys.put("layout/item_speed_list_plan_b_0", com.zalravia.R.layout.item_speed_list_plan_b);
      sKeys.put("layout/item_video_chat_list_plan_b_0", com.zalravia.R.layout.item_video_chat_list_plan_b);
      sKeys.put("layout/item_video_note_record_list_plan_b_0", com.zalravia.R.layout.item_video_note_record_list_plan_b);
      sKeys.put("layout/item_video_page_consult_plan_b_0", com.zalravia.R.layout.item_video_page_consult_plan_b);
      sKeys.put("layout/item_vip_auto_renew_list_0", com.zalravia.R.layout.item_vip_auto_renew_list);
      sKeys.put("layout/item_vip_detail_tab_0", com.zalravia.R.layout.item_vip_detail_tab);
      sKeys.put("layout/item_vip_map_0", com.zalravia.R.layout.item_vip_map);
      sKeys.put("layout/layout_card_guide_0", com.zalravia.R.layout.layout_card_guide);
      sKeys.put("layout/layout_chat_edit_plan_b_0", com.zalravia.R.layout.layout_chat_edit_plan_b);
      sKeys.put("layout/layout_error_multiple_answer_view_0", com.zalravia.R.layout.layout_error_multiple_answer_view);
      sKeys.put("layout/layout_error_range_choice_0", com.zalravia.R.layout.layout_error_range_choice);
      sKeys.put("layout/layout_home_load_error_0", com.zalravia.R.layout.layout_home_load_error);
      sKeys.put("layout/layout_learn_card_chapter_transition_plan_b_0", com.zalravia.R.layout.layout_learn_card_chapter_transition_plan_b);
      sKeys.put("layout/layout_light_gensture_0", com.zalravia.R.layout.layout_light_gensture);
      sKeys.put("layout/layout_mine_vip_tab_0", com.zalravia.R.layout.layout_mine_vip_tab);
      sKeys.put("layout/layout_mission_header_0", com.zalravia.R.layout.layout_mission_header);
      sKeys.put("layout/layout_mission_plan_a_header_0", com.zalravia.R.layout.layout_mission_plan_a_header);
      sKeys.put("layout/layout_mission_plan_b_header_0", com.zalravia.R.layout.layout_mission_plan_b_header);
      sKeys.put("layout/layout_my_mission_mock_reminder_0", com.zalravia.R.layout.layout_my_mission_mock_reminder);
      sKeys.put("layout/layout_no_course_0", com.zalravia.R.layout.layout_no_course);
      sKeys.put("layout/layout_no_network_0", com.zalravia.R.layout.layout_no_network);
      sKeys.put("layout/layout_play_horizontal_tip_0", com.zalravia.R.layout.layout_play_horizontal_tip);
      sKeys.put("layout/layout_play_vertical_tip_0", com.zalravia.R.layout.layout_play_vertical_tip);
      sKeys.put("layout/layout_scroll_mine_0", com.zalravia.R.layout.layout_scroll_mine);
      sKeys.put("layout/layout_study_progress_0", com.zalravia.R.layout.layout_study_progress);
      sKeys.put("layout/layout_switch_line_item_0", com.zalravia.R.layout.layout_switch_line_item);
      sKeys.put("layout/layout_user_error_range_choice_0", com.zalravia.R.layout.layout_user_error_range_choice);
      sKeys.put("layout/layout_video_center_info_0", com.zalravia.R.layout.layout_video_center_info);
      sKeys.put("layout/layout_video_course_evaluation_0", com.zalravia.R.layout.layout_video_course_evaluation);
      sKeys.put("layout/layout_video_feedback_0", com.zalravia.R.layout.layout_video_feedback);
      sKeys.put("layout/layout_video_horizontal_feedback_0", com.zalravia.R.layout.layout_video_horizontal_feedback);
      sKeys.put("layout/layout_video_horizontal_more_0", com.zalravia.R.layout.layout_video_horizontal_more);
      sKeys.put("layout/layout_video_loading_view_0", com.zalravia.R.layout.layout_video_loading_view);
      // Sits in the same place as in the first table, between the entries for 91 and 92. HashMap
      // order is unrelated to put order anyway, and only get is used.
      sKeys.put("layout/layout_video_player_view_plan_b_0", com.zalravia.R.layout.layout_video_player_view_plan_b);
      sKeys.put("layout/layout_video_more_0", com.zalravia.R.layout.layout_video_more);
      sKeys.put("layout/layout_video_no_play_0", com.zalravia.R.layout.layout_video_no_play);
      sKeys.put("layout/layout_video_play_0", com.zalravia.R.layout.layout_video_play);
      sKeys.put("layout/layout_video_privacy_0", com.zalravia.R.layout.layout_video_privacy);
      sKeys.put("layout/layout_video_start_0", com.zalravia.R.layout.layout_video_start);
      sKeys.put("layout/layout_video_state_view_0", com.zalravia.R.layout.layout_video_state_view);
      sKeys.put("layout/layout_video_tip_0", com.zalravia.R.layout.layout_video_tip);
      sKeys.put("layout/layout_video_vertical_feedback_0", com.zalravia.R.layout.layout_video_vertical_feedback);
      sKeys.put("layout/layout_video_vertical_more_0", com.zalravia.R.layout.layout_video_vertical_more);
      sKeys.put("layout/mission_empty_view_0", com.zalravia.R.layout.mission_empty_view);
      sKeys.put("layout/mission_empty_view_plan_b_0", com.zalravia.R.layout.mission_empty_view_plan_b);
      sKeys.put("layout/mission_empty_view_plan_c_0", com.zalravia.R.layout.mission_empty_view_plan_c);
      sKeys.put("layout/recite_empty_view_plan_b_0", com.zalravia.R.layout.recite_empty_view_plan_b);
      sKeys.put("layout/recite_empty_view_plan_c_0", com.zalravia.R.layout.recite_empty_view_plan_c);
      sKeys.put("layout/together_video_live_share_vertical_0", com.zalravia.R.layout.together_video_live_share_vertical);
      sKeys.put("layout/video_buy_layout_0", com.zalravia.R.layout.video_buy_layout);
      sKeys.put("layout/video_finish_view_0", com.zalravia.R.layout.video_finish_view);
      sKeys.put("layout/video_guide_layout_0", com.zalravia.R.layout.video_guide_layout);
      sKeys.put("layout/video_horizontal_speed_0", com.zalravia.R.layout.video_horizontal_speed);
      sKeys.put("layout/video_lesson_evaluation_hori_0", com.zalravia.R.layout.video_lesson_evaluation_hori);
      sKeys.put("layout/video_play_error_layout_0", com.zalravia.R.layout.video_play_error_layout);
      sKeys.put("layout/video_play_function_controll_0", com.zalravia.R.layout.video_play_function_controll);
      // Last of 115 puts. getDataBinder never reads this map, so a tag left out here still binds
      // but makes getLayoutId answer 0.
      sKeys.put("layout/video_toast_view_0", com.zalravia.R.layout.video_toast_view);
    }
  }
}
