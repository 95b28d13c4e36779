/*
 * Shows the comment discussion for a question, exam, lesson, article or community post inside a
 * YQDiscussView, and opens the content those comments belong to. onCreate reads the intent extras
 * and sets the title. It then builds the views at once or, when opened from a link, first fetches
 * one comment with loadSingleComment and calls initViews4 with the ids taken from it. Side-title
 * clicks branch by scene: question lookup, the lesson checks loadLessonCourse →
 * openLessonIfAvailable → launchVideo, a community post check, or article navigation. On leaving,
 * the current comment list goes back as an activity result or, in the exam scene, through
 * EventPublisher.
 */
package com.zalravia.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQCommunityDetailBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with ARouter under "/base/comments" so other screens open it by route. onClick
 * handles both the comment input bar (ll_comment) and the side title (side_text_title).
 */
@Route(path = "/base/comments")
public class YQCommentsDetailActivity extends ShareBaseActivity
    implements View.OnClickListener{

  private static final int MODE_DEFAULT = 0x00;
  private static final int MODE_FIRST = 0x01;
  private static final int MODE_SECOND = 0x02;
  private static final int MODE_THIRD = 0x03;

  /**
   * Stays null on the link path until loadSingleComment succeeds, which is why onBackPressed and
   * returnCommentsResult check it before use.
   */
  private YQDiscussView discussView;
  private String fromType;
  private String levelName;
  /**
   * Zero means no question id was given. initViews4 then passes examId as the object id instead.
   */
  private int questionId = 0;
  /**
   * Id of the comment fetched on the link path. It is also compared against the target comment id
   * to pick what to highlight.
   */
  private int commentId = 0;
  /**
   * -1 (the extra's default) means no reply was requested. Any other value makes initViews4 open
   * the reply dialog at once.
   */
  private int replayId;
  private int replayRoomId;
  private String replayName;
  private int isCorrect;
  /**
   * Set only by loadSingleComment. When non-null, initViews4 shows it as a one-element list
   * instead of letting the view load comments itself.
   */
  private YQComments.CommentsBean comment;
  private LinearLayout commentLayout;
  private TextView commentTextView;
  private LinearLayout contentLayout;

  /**
   * When this flag is false, initViews4 passes note id 0, whatever noteDeleteId holds.
   */
  private boolean currentQuestionHasNote;
  private boolean isSubmit;
  private int noteDeleteId;
  private int commentSource = 0;
  /**
   * Also serves as the generic object id: used for loadComments when questionId is 0, overwritten
   * with the fetched comment's object id on the link path, and sent as the article id for article
   * navigation.
   */
  private int examId = 0;
  /**
   * Only known after loadSingleComment copies it from the fetched comment. loadLessonCourse uses
   * it to find the course.
   */
  private int courseId = 0;
  private int postsId = 0;
  /**
   * Last note reported by the discussion view's note listener. It is returned to the caller under
   * "notesBean".
   */
  private NotesBookListModel notesBook;

  /*是否需要评论分享按钮*/
  private boolean showCommentShare = true;

  /*定义界面场景*/
  private String scene = "question";
  /*评论帮助标记*/
  private int commentHelp = -1;
  /**
   * Built in onCreate and sent with the 1803 and 1801 page reports, so those reports need onCreate
   * to have finished.
   */
  private JSONObject extraParams;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Page tracking is recorded before the layout is set and before the intercept check below.
    trackPageEvent("page_id", 1800);
    setContentView(R.layout.activity_comments);
    // When this flag is set, the intercept runs and the page finishes before any extras are read
    // or views wired. The return stops the rest of onCreate.
    if (isPrivacyAgreed) {
      interceptBasicWithActivity(this, 997);
      finish();
      return;
    }
    // Must follow setContentView, because readIntentExtras may call initViews4, which looks up
    // views by id.
    readIntentExtras();
    extraParams = PageTrackManager.getInstance().buildPageParams(1);
  }

  /**
   * 读取页面参数
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    fromType = intent.getStringExtra("FROM_TYPE");
    questionId = intent.getIntExtra("INTENT_QUESTION_ID", 0);
    commentId = intent.getIntExtra("INTENT_COMMENT_ID", 0);
    // Defaults to -1, not 0, because initViews4 treats -1 as "no reply to open".
    replayId = intent.getIntExtra("INTENT_REPLAY_ID", -1);
    replayRoomId = intent.getIntExtra("INTENT_REPLAY_ROOM_ID", -1);
    replayName = intent.getStringExtra("INTENT_REPLAY_NAME");
    isCorrect = intent.getIntExtra("INTENT_IS_CORRECT", 0);
    isSubmit = intent.getBooleanExtra("INTENT_IS_SUBMIT", false);
    currentQuestionHasNote = intent.getBooleanExtra("INTENT_CURRENT_QUESTION_IS_HAVE_NOTE", false);
    noteDeleteId = intent.getIntExtra("INTENT_NOTE_DELETE_IDS", 0);
    levelName = intent.getStringExtra("LEVEL_NAME");
    commentSource = intent.getIntExtra("INTENT_COMMENT_SOURCE", 0);
    examId = intent.getIntExtra("INTENT_EXAM_ID", 0);
    scene = intent.getStringExtra("INTENT_FROM_SCENE");
    showCommentShare = intent.getBooleanExtra("INTENT_SHOW_COMMENT_SHARE", true);
    postsId = intent.getIntExtra("INTENT_POSTS_ID",0);
    // shouldShowCover is not declared in this class, so it belongs to the superclass. It is read
    // here from the post-first-post extra.
    shouldShowCover = intent.getBooleanExtra("INTENT_POST_FIRST_POST", false);

    // getStringExtra returns null when the extra is absent. Later code calls scene.equals
    // directly, so scene must be non-null past this point.
    if (scene == null) {
      scene = "question";
    }
    if (scene.equals("exam")) {
      setTitleRes(R.string.knowledge_summary);
    } else {
      setTitleRes(R.string.all_comment);
    }

    // Adds the question id to the page data before reportPageView logs event 1800.
    trackPageEvent("question_id", questionId);
    reportPageView();

    // Target ids for highlighting on the link path. Zero means no target.
    int toCommentId = getIntent().getIntExtra("KEY_TO_COMMENT_ID", 0);
    int toReplayId = getIntent().getIntExtra("KEY_TO_REPLAY_ID", 0);
    // Link entries need the comment fetched before the views can be built, so initViews4 runs in
    // the success callback. Every other entry builds the views right away.
    if ("FROM_LINK_DETAIL".equals(fromType)){
      initToolbarTitle();
      initActionBar();
      loadSingleComment(toCommentId, toReplayId);
    } else {
      initViews4();
    }
  }

  /**
   * Wires the discussion view, the input bar and the keyboard offset, and registers all view
   * callbacks. It can run after a network fetch, so it reads whatever ids loadSingleComment has
   * copied into the fields.
   */
  private void initViews4() {
    initToolbarTitle();
    initActionBar();

    discussView = findViewById(R.id.comment_view);
    commentLayout = findViewById(R.id.ll_comment);
    contentLayout = findViewById(R.id.ll_content);
    commentTextView = findViewById(R.id.tv_comment);

    // The banner is shown only for the question scene and only when the page was not opened from a
    // link.
    discussView.setShowBanner(
        scene.equals("question") && !"FROM_LINK_DETAIL".equals(fromType));
    discussView.setCorrect(isCorrect);
    discussView.setShowShare(showCommentShare);
    discussView.setTouchCallback(this::goBack);

    // A prefetched comment is passed as the only list item. Otherwise null is passed. The object
    // id falls back to examId when questionId is 0: questionId 0 with examId 42 sends 42.
    if (comment != null) {
      List<YQComments.CommentsBean> beans = new ArrayList<>();
      beans.add(comment);
      discussView.loadComments(fromType, scene,
          questionId == 0 ? examId : questionId, beans, commentSource);
    } else {
      discussView.loadComments(fromType, scene, questionId == 0 ? examId : questionId,
          null, commentSource);
    }
    // From a link, the input bar is hidden and a side title points back to the source. Its text
    // depends on the scene; the exam scene hides it instead.
    if ("FROM_LINK_DETAIL".equals(fromType)) {
      commentLayout.setVisibility(View.GONE);
      setTitleVisibility(View.VISIBLE);
      if (TextUtils.equals(scene, "lesson")) {
        setTitleText(R.string.see_this_lesson);
      } else if (TextUtils.equals(scene, "exam")) {
        setTitleVisibility(View.GONE);
      } else if (scene.equals("article")) {
        setTitleText(R.string.see_book_original);
      } else if (TextUtils.equals(scene, "community_detail") || TextUtils.equals(scene,
          "community")) {
        setTitleText(R.string.see_community_original);
      } else {
        setTitleText(R.string.note_book_item_next);
      }
    }
    // Opens the reply dialog with a hint only when UGC commenting is enabled. Otherwise a
    // browse-only toast is shown and no dialog appears.
    if (replayId != -1) {
      if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
        discussView.showCommentDialogWithHint(true, replayId, replayRoomId, questionId,
            replayName, "FROM_QUESTION");
      } else {
        showToastRes(R.string.only_browse);
      }
    }
    // With commenting disabled, the bar always reads "not supported". With it enabled, the exam
    // scene uses the knowledge-summary text and all other scenes use the write-your-comment text.
    commentTextView.setText(AppMetaConfig.getInstance().isShowUgcCommentSpeak()
        ? (scene.equals("exam")
        ? R.string.conclusion_knowledge
        : R.string.write_your_comment)
        : R.string.not_supported_comments);

    commentLayout.setOnClickListener(this);

    // Moves the whole content layout up by the view's scroll offset, and resets the move to zero
    // when the keyboard opens.
    discussView.setKeyBoardListener(new YQDiscussView.KeyBoardListener() {
      @Override
      public void onKeyboardOpen() {
        contentLayout.setTranslationY(0);
      }

      @Override
      public void onScrollOffset(int translation) {
        contentLayout.setTranslationY(-translation);
      }
    });

    discussView.setCurrentQuestionIsHaveNote(currentQuestionHasNote);

    if (currentQuestionHasNote) {
      discussView.setNoteId(noteDeleteId);
    } else {
      discussView.setNoteId(0);
    }

    // Keeps the saved note so returnCommentsResult can hand it back.
    discussView.setNoteListener(new YQDiscussView.NoteListener() {
      @Override
      public void onNoteSaved(NotesBookListModel notesBean) {
        notesBook = notesBean;
      }
    });
    discussView.setShareListener(
        new YQDiscussView.ShareListener() {
          @Override public void onShare(YQCommentShareBean bean) {
            shareComment(bean);
          }
        }
    );
    discussView.setClickUserHeaderCallBack(
        new YQDiscussView.ClickUserHeaderCallBack() {
          @Override public void onUserHeaderClick() {
          reportUserHeaderClick();
          }
        }
    );
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.ll_comment) {
      // Same intercept as onCreate, but the page stays open and only the click is dropped.
      if (isPrivacyAgreed) {
        interceptBasicWithActivity(this, 997);
        return;
      }
      if (scene.equals("exam")) {
        // Request code 103 ties this to onActivityResult, which inserts the returned comment at
        // the top of the list.
        ARouter.getInstance().build("/mock/knowledge_summary")
            .withString("FROM_TYPE", "FROM_DETAIL")
            .withString("INTENT_FROM_SCENE", "exam")
            .withInt("INTENT_KNOWLEDGE_SUMMARY", 1)
            .withInt("INTENT_COMMENT_SOURCE", commentSource)
            .withInt("INTENT_EXAM_ID", examId)
            .navigation(this, 103);
      } else {
        // The -1 ids and empty name open the dialog for a top-level comment rather than a reply.
        discussView.showCommentDialog(false, -1, -1, questionId, "");
      }
    } else if (viewId == R.id.side_text_title){
      if (scene.equals("question")) {
        openQuestionDetail();
      } else if (TextUtils.equals(scene, "lesson")) {
        // In the lesson scene questionId holds the lesson id, which openLessonIfAvailable matches
        // against each lesson's id.
        loadLessonCourse(courseId,questionId);
      } else if (TextUtils.equals(scene, "community_detail") || TextUtils.equals(scene,
          "community")) {
        openCommunityPost(postsId);
      } else {
        // Scenes not handled above, including "article", open the article route with examId as the
        // article id. Comment sharing is turned off there.
        ARouter.getInstance().build("/library/article").withInt("INTENT_ARTICLE_ID", examId)
            .withBoolean("INTENT_SHOW_COMMENT_SHARE", false).navigation();
      }
    }
  }

  /**
   * 打开单个评论的详情页面
   */
  private void loadSingleComment(final int highLightCommentId, final int highLightReplayId) {
    // Fetches one comment by scene, commentId and source. On success it picks a reply to
    // highlight, copies the object ids into fields and then builds the views.
    YQQuestionSceneRepository
        .getInstance()
        .questionSingleComment(scene, commentId, commentSource,
            new YQICourseCallback<YQComments.CommentsBean>() {
              @Override public void onSuccess(YQComments.CommentsBean commentsBean) {
                comment = commentsBean;
                examId = commentsBean.getObjectId();
                if (comment != null) {
                  // The reply id wins when given. With no reply id, a target comment different
                  // from commentId is highlighted among the replies. Example: commentId 10, target
                  // comment 15, target reply 0 → highlight 15. Target comment 10 → highlight stays
                  // 0 and nothing is marked.
                  int highlightId = highLightReplayId;
                  if(highLightReplayId == 0 && (highLightCommentId != 0 && highLightCommentId != commentId)){
                    // 高亮一级评论
                    highlightId = highLightCommentId;
                  }
                  List<YQComments.CommentsBean> replys = comment.getReplys();
                  boolean hasHighlightReplay = false;
                  // Marks every reply whose id matches, not just the first.
                  for (int i = 0; i < replys.size(); i++) {
                    YQComments.CommentsBean bean = replys.get(i);
                    if(highlightId == bean.getCommentId()){
                      bean.setHighlight(true);
                      hasHighlightReplay = true;
                    }
                  }
                  // 要高亮的回复不存在时提示已删除
                  if(highlightId != 0 && !hasHighlightReplay){
                    showToast("该回复已被删除");
                  }
                  // Copied before initViews4 because it passes questionId to loadComments, and the
                  // side-title actions read courseId and postsId.
                  questionId = commentsBean.getObjectId();
                  courseId = commentsBean.getCourseId();
                  postsId = commentsBean.getPostsId();
                  initViews4();
                }
              }

              @Override public void onFailure(ApiException e) {
                // 评论已经删除或者已经过期
                if (e.getCode() == 677) {
                  // Failure code 677 shows the empty-state view from the question bank's layout
                  // ids. Other failures go to the shared error handler.
                  findViewById(com.alsavik.questionbank.R.id.ll_empty).setVisibility(View.VISIBLE);
                } else {
                  handleError(YQCommentsDetailActivity.this, e);
                }
              }
            });
  }

  /*上报评论曝光数量*/
  public void reportExposeCount(final int exposure_count){
    // Adds expose_count to the page parameters and reports event 1803. It is called from
    // onBackPressed in the exam scene with the view's exposed-item count.
    Map<String, String> props = getPageParams();
    props.put("expose_count",String.valueOf(exposure_count));
    PageTrackManager.getInstance().reportPageWithParams(1803,props,extraParams);
  }

  /*点击用户头像埋点*/
  public void reportUserHeaderClick(){
    Map<String,String> props = getPageParams();
    PageTrackManager.getInstance().reportPageWithParams(1801,props,extraParams);
  }

  /**
   * Checks whether the course can be watched. Status 2 always blocks. A free live course goes
   * straight to the lesson lookup. Any other course requires the user to have bought it or added
   * it through VIP. Every blocked or failed path shows the same toast.
   */
  private void loadLessonCourse(final int courseId, final int questionId){
    Injection.provideCourseShowRepository().getCourseQuery(courseId,
        new YQICourseCallback<YQCourseQuery>() {
          @Override
          public void onSuccess(YQCourseQuery courseQuery) {

            if(courseQuery.getCourseData().getStatus() == 2){
              hideLoading();
              showToast("抱歉，当前课程无法观看");
            } else {
              if (courseQuery.getCourseData().isFreeLive()) {
                openLessonIfAvailable(courseQuery, questionId);
              } else {
                if (courseQuery.isUserBoughtOrVipAddCourse()) {
                  openLessonIfAvailable(courseQuery, questionId);
                } else {
                  hideLoading();
                  showToast("抱歉，当前课程无法观看");
                }
              }
            }
          }

          @Override
          public void onFailure(ApiException ex) {
            showToast("抱歉，当前课程无法观看");
            hideLoading();
          }
        });
  }

  /**
   * 打开课程的某一节课
   */
  private void openLessonIfAvailable(final YQCourseQuery courseQuery, final int questionId) {
    // Linear search that stops at the first lesson whose id equals questionId. No match shows the
    // can't-watch toast and returns.
    YQLesson query = null;
    for (YQLesson lesson : courseQuery.getCourseData().getLessons()) {
      if (lesson.getId() == questionId) {
        query = lesson;
        break;
      }
    }
    final YQLesson selectedLesson = query;
    if(selectedLesson == null){
        hideLoading();
        showToast("抱歉，当前课程无法观看");
        return;
    }
    long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
    // Compares the lesson start time with the server clock in seconds. A lesson starting at 1000
    // when the server time is 900 has not begun, so it is blocked.
    if (selectedLesson.getStartTime() > currentTime) {
      hideLoading();
      showToast("抱歉，当前课程无法观看");
    } else {
      launchVideo(courseQuery, selectedLesson);
    }
  }

  private void launchVideo(final YQCourseQuery courseQuery, final YQLesson selectedLesson) {
    // Fetches the classroom for the lesson. Only a non-null room leads to playback; null or
    // failure shows the can't-watch toast.
    Injection.provideLessonRepository().getCourseClassroom(courseQuery.getCourseId(), selectedLesson,
        new YQICourseCallback<YQRoom>() {
          @Override
          public void onSuccess(YQRoom room) {
            if (room != null) {
              // Stores the full course globally before building the message that the video page
              // receives.
              AppState.getInstance().setCourse(courseQuery);

              YQVideoIntentMessage videoIntentMessage = new YQVideoIntentMessage();
              videoIntentMessage.setLesson(selectedLesson);
              videoIntentMessage.setRoom(room);
              videoIntentMessage.setPlaybackAllowed(false);
              videoIntentMessage.setLiveCourse(true);
              videoIntentMessage.setAutoPlay(true);
              // A reduced course object is built for the video page: name, the lesson's course id,
              // teachers converted from the lesson's teacher entries, end time cast to int, price
              // and progress.
              YQMyCourseQuery collectCourseQuery = new YQMyCourseQuery();
              collectCourseQuery.getCourseData().setName(courseQuery.getCourseName());
              collectCourseQuery.getCourseData().setId(selectedLesson.getCourseId());
              List<YQTeacherInfo> teacherInfos = new ArrayList<>();
              List<YQTeacherInfoInLesson> lessons = selectedLesson.getTeacherInfo();
              for (YQTeacherInfoInLesson infoInLesson : lessons) {
                YQTeacherInfo teacherInfo = new YQTeacherInfo();
                teacherInfo.setName(infoInLesson.getName());
                teacherInfo.setId(infoInLesson.getId());
                teacherInfo.setPhotoUrl(infoInLesson.getProfilePhoto());
                teacherInfos.add(teacherInfo);
              }
              collectCourseQuery.getCourseData().setTeacherInfo(teacherInfos);
              collectCourseQuery.getCourseData().setEndTime((int) selectedLesson.getCourseEndTime());
              collectCourseQuery.getCourseData().setCurrentPrice(selectedLesson.getCoursePrice());
              collectCourseQuery.setProgress(courseQuery.getProgress());
              if (courseQuery.getCourseData().getMetadata() != null) {
                videoIntentMessage.setConsultTabName(
                    courseQuery.getCourseData().getMetadata().getConsultTabName());
                videoIntentMessage.setConsultTabNeedBg(
                    courseQuery.getCourseData().getMetadata().getConsultTabNeedBg());
              }
              videoIntentMessage.setCourseQuery(collectCourseQuery);

              YQLessonsDataModel dataModel = new YQLessonsDataModel();
              // Teacher ids, names and photos are attached only when the lesson has not been
              // commented on yet.
              if (!selectedLesson.isCommented()) {
                videoIntentMessage.setTeacherIds(dataModel.getTeacherIds(selectedLesson));
                videoIntentMessage.setTeacherNames(dataModel.getTeacherNames(selectedLesson));
                videoIntentMessage.setTeacherPhotos(dataModel.getTeacherPhotos(selectedLesson));
              }

              videoIntentMessage.setLiveRoom(room.isLive());

              videoIntentMessage.setContacts(YQGsonUtils.toJson(courseQuery.getCourseData().getContacts()));
              // For non-live courses the live flag set earlier is turned off and a course type is
              // derived. A certification exam gives 1, or 2 when the test types exist and lack the
              // written type. Other exams give 4 or 8 by the same test. Example: certification
              // exam with test types ["interview"] → 2.
              if (!courseQuery.getCourseData().isLive()) {
                videoIntentMessage.setLiveCourse(false);
                String certificationTest = getString(R.string.teacher_certification);
                String writtenText = getString(R.string.exam_written);
                String exam = courseQuery.getExam();
                List<String> mTestTypes = courseQuery.getCourseData().getTestType();
                boolean isCert = exam.equals(certificationTest);
                int courseType = 4;
                if (isCert) {
                  courseType = (mTestTypes == null || mTestTypes.isEmpty() || mTestTypes.contains(writtenText)) ? 1 : 2;
                } else {
                  courseType = (mTestTypes == null || mTestTypes.isEmpty() || mTestTypes.contains(writtenText)) ? 4 : 8;
                }
                videoIntentMessage.setCourseType(courseType);
                if (!TextUtils.isEmpty(collectCourseQuery.getCourseData().getAppraisalAdImg())) {
                  videoIntentMessage.setAppraisalAdImg(collectCourseQuery.getCourseData().getAppraisalAdImg());
                }
                if (!TextUtils.isEmpty(collectCourseQuery.getCourseData().getAppraisalAdLink())) {
                  videoIntentMessage.setAppraisalAdLink(
                      collectCourseQuery.getCourseData().getAppraisalAdLink());
                }
                // Live rooms also get live mode, the lesson's together-ads list, a flag for
                // whether that list is non-empty, and the lesson end time.
                if (room.isLive()) {
                  videoIntentMessage.setLiveMode(true);
                  videoIntentMessage.setHasTogetherAds(!selectedLesson.getTogetherAds().isEmpty());
                  videoIntentMessage.setTogetherAds(selectedLesson.getTogetherAds());
                  videoIntentMessage.setEndTime(selectedLesson.getEndTime());
                }
              }
              Bundle bundle = new Bundle();
              bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoIntentMessage);

              // The message travels as a Parcelable under INTENT_VIDEO_MESSAGE. Loading is hidden
              // after the navigation call.
              navigateVideo(bundle);
              hideLoading();
            } else {
              showToast("抱歉，当前课程无法观看");
              hideLoading();
            }
          }

          @Override
          public void onFailure(ApiException ex) {
            showToast("抱歉，当前课程无法观看");
            hideLoading();
          }
        });
  }

  /**
   * 打开社区帖子详情
   */
  private void openCommunityPost(int postsId){
    YQLightLearnRepository repository = YQLightLearnRepository.getInstance();
    repository.postsDetails(postsId,new YQILightLearnCallback<YQCommunityDetailBean>(){

      @Override
      public void onSuccess(YQCommunityDetailBean data) {
        NONE:
        {
          boolean isUserSelf = false;
          boolean isValid = false;
          // The post counts as the user's own when its author id equals the session's data center
          // id. The isShowUserInfo config then clears that flag.
          if (data.getUser() != null && data.getUser().getUserId() == UserSession.getInstance().getDataCenterId()){
            isUserSelf = true;
          }
          if(isUserSelf && AppMetaConfig.getInstance().isShowUserInfo()){
            isUserSelf = false;
          }

          // 用户本人的帖子在这些删除状态下仍可访问
          if(data.getDeleteType() == 0
              || data.getDeleteType() == 9
              || data.getDeleteType() == 10
              || data.getDeleteType() == 11)
          {
            isValid = true;
          }else {
            isValid = false;
          }
          // Own posts open with delete types 0, 9, 10 or 11. Anyone else's post opens only with
          // delete type 0, and each refused case has its own toast.
          if(isUserSelf){
            if(isValid){
              break NONE;
            }else{
              showToast("帖子已删除");
            }
          }else{
            // 其他人的帖子，已删除则禁止访问
            if(data.getDeleteType() == 0){
              break NONE;
            }else{
              showToast("帖子不见了");
            }
          }
          return;
        }
        // Navigation reads the activity field postsId. onClick passes that same field as the
        // argument.
        ARouter.getInstance().build("/flutter/base_community").withInt("INTENT_POSTS_ID",
            YQCommentsDetailActivity.this.postsId)
            .withString("TYPE","INTENT_FROM_COMMUNITY")
            .withBoolean("INTENT_POSTS_CLICK_COMMENT",true).navigation();
      }

      @Override
      public void onFailure(ApiException e) {
        handleError(YQCommentsDetailActivity.this, e);
      }
    });
  }

  /**
   *  打开题目详情
   */
  public void openQuestionDetail() {
    // Without a network the lookup is skipped with a toast and no loading indicator is shown.
    if (!NetworkUtils.isNetworkAvailable()) {
      showToast(getResources().getString(R.string.no_network_message));
      return;
    }
    showLoading();
    // The repository takes a JSON array of ids, so the single question id is wrapped in one.
    JSONArray questionIds = new JSONArray();
    questionIds.put(questionId);
    Injection.provideMapLevelRepository()
        .getQuestionByIds(questionIds,
            new YQMapLevelDataSource.GetQuestionByIdsCallback() {

              @Override
              public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questionArrayList) {
                hideLoading();
                // An empty or null result and a question with status 1 both show the
                // question-deleted toast. Otherwise the first question is opened as a Parcelable.
                if (null == questionArrayList || questionArrayList.isEmpty()) {
                  showToast(getResources().getString(R.string.question_delete1));
                } else if (questionArrayList.get(0).getStatus() == 1) {
                  showToast(getResources().getString(R.string.question_delete1));
                } else {
                  YQQuestion question = questionArrayList.get(0);
                  ARouter.getInstance().build("/mine/note_nook_question_detail")
                      .withParcelable("questionStr", question)
                      .navigation();
                }
              }

              @Override
              public void onDataNotAvailable(ApiException e) {
                handleError(YQCommentsDetailActivity.this, e);
              }
            });
  }

  /*处理页面跳转返回的结果*/

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each request code is handled only with RESULT_OK. 101 thanks the user for a report, 102
    // refreshes user info in the discussion view, and 103 inserts the comment returned from the
    // knowledge summary at position 0.
    if (requestCode == 101 && resultCode == RESULT_OK) {
      showToastRes(R.string.thank_you_for_your_report);
    } else if(requestCode == 102 && resultCode == RESULT_OK){
      discussView.refreshUserInfo();
    } else if (requestCode == 103 && resultCode == RESULT_OK) {
      if (data != null) {
        YQComments.CommentsBean ugcCommentsBean = data.getParcelableExtra("FROM_QUESTION_COMMENT");
        discussView.addComment(0, ugcCommentsBean);
      }
    }
  }

  public void reportPageView(){
    Map<String, String> props = getPageParams();
    // Logs page event 1800 through ActiveLogHelper, separate from the PageTrackManager reports.
    ActiveLogHelper.logWithParams(1800, props);
  }


  private void goBack() {
    // Touch callback from the discussion view. Routing it through onBackPressed makes sure the
    // result is set before the page closes.
    onBackPressed();
  }

  @Override public void onBackPressed() {
    // Exam scene: a copy of the current comments is posted through EventPublisher and the exposure
    // count is reported. An empty OK result is set. setResult must come before
    // super.onBackPressed, which finishes the activity.
    if (scene.equals("exam")) {
      if (discussView != null) {
        ArrayList<YQComments.CommentsBean> data = new ArrayList<>(discussView.getCommentsBeans());
        YQComments comments = new YQComments();
        comments.setComments(data);
        EventPublisher.getInstance().postComments(comments);
        reportExposeCount(discussView.getExposeListSize());
      }
      setResult(RESULT_OK, new Intent());
    } else {
      returnCommentsResult();
    }
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // Toolbar item selection sets the same result as a back press before the default handling
    // runs.
    returnCommentsResult();
    return super.onOptionsItemSelected(item);
  }

  /**
   *  返回该页面接受的数据
   */
  private void returnCommentsResult() {
    // No result is set while discussView is null, for example when the page is left before
    // loadSingleComment returns. The list is copied into an ArrayList because
    // putParcelableArrayList requires one.
    if (discussView != null) {
      ArrayList<YQComments.CommentsBean> data = new ArrayList<>(discussView.getCommentsBeans());
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("KEY_COMMENT_LIST", data);
      Intent intent = new Intent();
      intent.putExtras(bundle);
      intent.putExtra("KEY_COMMENT_HELP", commentHelp);
      intent.putExtra("notesBean", notesBook);
      setResult(RESULT_OK, intent);
    }
  }

  /**
   * 上报评论反馈，失败时保存到本地
   */
  public void reportFeedback(final int questionId, final int feedback_type,
                             final int source_obj, final int reply_id){
    // feedback_type 2 is sent as true and any other value as false. On failure, questionId,
    // feedback_type and source_obj are saved to QuestionDatabase; reply_id is not part of what is
    // stored.
    Injection.provideMapFunctionRepository().parseFeedback(questionId, feedback_type == 2, source_obj, reply_id, new YQResponseCallback() {
      @Override
      public void onSuccess() {
      }

      @Override
      public void onFailure(ApiException ex) {
        QuestionDatabase.getInstance().saveQuestionFeed(questionId, feedback_type, source_obj);
      }
    });
  }

  /**
   * 上报评论曝光，失败时保存到本地
   */
  public void reportExposureFeedback(final int questionId, final int source_obj, final int reply_id){
    // On failure the exposure is saved to QuestionDatabase with all three ids, reply_id included.
    Injection.provideMapFunctionRepository().parseFeedbackExposure(questionId, source_obj, reply_id, new YQResponseCallback() {
      @Override
      public void onSuccess() {
      }

      @Override
      public void onFailure(ApiException ex) {
        QuestionDatabase.getInstance().saveExposure(questionId, source_obj, reply_id);
      }
    });
  }

  public void shareComment(YQCommentShareBean bean){
    // Same intercept as the comment bar: sharing is dropped while the page stays open.
    if (isPrivacyAgreed) {
      interceptBasicWithActivity(this, 997);
      return;
    }
    // The dialog gets the level name and the share bean. Both callbacks passed here have empty
    // bodies.
    showCommentsShareDialog(levelName, bean,
        (platName, shareModel, type, space) -> {

        },()->{
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, including the return from pages opened here.
    showPostFirstCover();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // Records the touch-down point and compares it with the lift point. Vertical moves over 50
    // pixels are checked first and ignored. A horizontal move over 50 pixels in either direction
    // runs back handling, then finish. Example: down (100,200), up (20,210) → dx 80, dy 10 →
    // closes. Down (100,100), up (20,180) → dy 80 → ignored.
    int MIN_DISTANCE = 50;//移动最小距离
    switch (event.getAction()) {

      case MotionEvent.ACTION_DOWN:
        downX[0] = event.getX();
        downY[0] = event.getY();
        break;
      case MotionEvent.ACTION_UP:
        upX[0] = event.getX();
        upY[0] = event.getY();

        // 竖直滑动不处理
        if (downY[0] - upY[0] > MIN_DISTANCE) {
        } else if (upY[0] - downY[0] > MIN_DISTANCE) { //向下滑
        } else if (downX[0] - upX[0] > MIN_DISTANCE) {
          onBackPressed();
          finish();
        } else if (upX[0] - downX[0] > MIN_DISTANCE) {
          onBackPressed();
          finish();
        }
        break;
      default:
        break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Single-element arrays that hold the down and up coordinates between the ACTION_DOWN and
   * ACTION_UP events.
   */
  final float[] downX = {0};
  final float[] upX = {0};
  final float[] downY = {0};
  final float[] upY = {0};

  /**
   * Empty override without a super call, so nothing happens here for touches outside a view.
   */
  @Override
  public void handleTouchOutside(MotionEvent event, View view) {

  }
}
