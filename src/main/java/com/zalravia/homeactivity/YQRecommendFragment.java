/*
 * Shows one of two in-app message lists, chosen by the "type" argument: "0" lists cached popup
 * ads, and any other value lists user notices sorted newest first. Both lists are read from a
 * MessageCacheDao created in initViews. Row clicks, long clicks and the mark-all-read and
 * clear-all buttons update that cache, the adapter and the unread count kept in preferences, then
 * send read and delete actions to the server through the message repository. Notice clicks match
 * the message text against a fixed set of link patterns and route to courses, comments, articles,
 * community posts or a web view, some only after a server check. Ad rows report exposure once each
 * as they scroll into view.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.PrivacyDialogHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQCommunityDetailBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQUserMessagesModel;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click, long-click, scroll and event listener. onAttach must run before
 * onCreateView, because initViews and the dialogs use noticeActivity. The "type" argument is
 * parsed as an int every time it is needed, so it must hold a numeric string such as the one
 * newInstance stores.
 */
public class YQRecommendFragment extends YQBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, AbsListView.OnScrollListener, IListener {
    /**
     * Argument key holding the list type as a string. "0" selects the popup-ad list, and any other
     * number selects the notice list.
     */
    protected static final String typeKey = "type";
    private ListView messageListView;
    private TextView allReadView;
    private TextView allClearView;
    private View rootView;
    /**
     * Not used by the code shown here; the ad list actually displayed is held in recommendAds.
     */
    private ArrayList<YQAd> adList;
    private MessageCacheDao messageCache;
    /**
     * Sorted copy of the cached user messages, newest send time first. It is rebuilt in initViews,
     * onResume and notifyEvent, and the clear-all branch of the delete dialog reads it to collect
     * the ids to delete on the server.
     */
    private ArrayList<YQUserMessagesModel.Message> messages;
    private YQNoticeActivity noticeActivity;
    private YQNoticeListAdapter noticeAdapter;
    private YQRecommendListAdapter recommendAdapter;
    private ArrayList<YQAd> recommendAds;
    /**
     * Ids of ads whose exposure has not been reported yet. collectAdIds fills it and onScroll
     * removes each id once it is reported. It stays null on the notice list, which is what keeps
     * onScroll from touching recommendAdapter there.
     */
    private ArrayList<Integer> exposedAdIds;
    /**
     * Position of the last clicked row, stored as a string and parsed back to an int when request
     * code 312 returns. It stays null until a row is clicked.
     */
    private String selectedPosition = null;

    /**
     * Sends one exposure report for the given ad. onScroll keeps each ad to a single call by
     * removing its id from exposedAdIds afterwards.
     */
    private void reportAdExposure(YQAd ad) {
        Injection.provideMessageRepository().adExposure(ad);
    }



    /**
     * Marks every cached item of the given list type as read, both on the item object and in the
     * cache, and rebinds the adapter on each pass of the loop. For notices the ids are collected
     * during the loop and sent in a single server request after it. If there are no messages, that
     * request is still made, with an empty list. Popup ads are only marked read locally.
     */
    private void markAllRead(int type) {
        if (type == 0) {
            List<YQAd> tempAds = messageCache.getPopupAds();
            for (int i = 0; i < tempAds.size(); i++) {
                tempAds.get(i).setRead(true);
                messageCache.setPopupAdRead(tempAds.get(i).getId(),true);
                recommendAdapter.setItems(messageCache.getPopupAds());
                recommendAdapter.notifyDataSetChanged();
            }

        } else {
            ArrayList<Integer> messageIds = new ArrayList<>();
            List<YQUserMessagesModel.Message> tempMessages = messageCache.getUserMessages();
            for (int i = 0; i < tempMessages.size(); i++) {
                tempMessages.get(i).setRead(true);
                messageCache.setUserMessageRead(tempMessages.get(i).getId(),true);
                noticeAdapter.setItems(messageCache.getUserMessages());
                noticeAdapter.notifyDataSetChanged();
                messageIds.add(tempMessages.get(i).getId());
            }
            markMessagesRead(messageIds);
        }

    }

    /**
     * Maps the comment type to the scene string the comment service expects: 3 becomes lesson, 4
     * and 5 exam, 6 and 7 article, and 8 community. Every other value, including 2, falls back to
     * question. The single comment is then fetched, and the detail screen opens only once that
     * request succeeds.
     */
    private void checkCommentThenOpen(final int type, final int commentId, final int toCommentId, final int replyId, final int postsId) {
        String checkScene;
        switch (type) {
            case 3:
                checkScene = "lesson";
                break;
            case 4:
            case 5:
                checkScene = "exam";
                break;
            case 6:
            case 7:
                checkScene = "article";
                break;
            case 8:
                checkScene = "community";
                break;
            default:
                checkScene = "question";
                break;
        }
        final String scene = checkScene;
        YQQuestionSceneRepository.getInstance().questionSingleComment(checkScene, commentId, 0, new YQICourseCallback<YQComments.CommentsBean>() {
            @Override
            public void onSuccess(YQComments.CommentsBean model) {
                // A delete type of 0 or 10 lets the detail screen open. Any other value shows a
                // toast and nothing opens. A failed request is ignored silently.
                boolean deleted = model.getDeleteType() == 0 || model.getDeleteType() == 10;
                if (!deleted) {
                    showToast("评论已删除");
                } else {
                    openCommentDetails(type, scene, commentId,toCommentId, replyId, postsId);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
            }
        });
    }

    /**
     * Asks the server whether the user already owns the course. If they do, the lesson list opens
     * at the requested tab; if not, the course details page opens. On failure only the loading
     * indicator is dismissed.
     */
    private void checkCourseThenOpen(final int courseId, final int tab) {
        Injection.provideUserRepository().userCheckHaveCourse(courseId, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isExisted) {
                if (isExisted) {
                    openLessonList(courseId, tab);
                } else {
                    openCourseDetails(courseId);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                dismissLoading();
            }
        });
    }

    /**
     * Opens the diamond page route and tags the navigation with the notice activity as its source.
     */
    private void openDiamondPage() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQNoticeActivity").navigation();
    }


    /**
     * Tests the message text against the link patterns in a fixed order, and the first match
     * decides the target. p3 must be tested before p4, because p4 is a prefix of p3 and would
     * match a link that has a reply id while dropping that id. If a number is malformed or empty,
     * parseInt throws, the catch at the end swallows the exception, and nothing opens.
     */
    private void handleMessageLink(YQUserMessagesModel.Message message) {
        try {
            Pattern p = Pattern.compile("ads\\.html\\?course_id=[1-9]\\d*");
            Pattern p1 = Pattern.compile("ads\\.html/ground_course_form\\?course_id=[1-9]\\d*");
            Pattern p2 = Pattern.compile("ads\\.html/my_course_profile\\?course_id=[1-9]\\d*&tab=[0-9]*");
            Pattern p3 = Pattern.compile("ads\\.html/comment_message\\?type=[0-9]\\d*&comment_id=[0-9]\\d*&to_comment_id=[0-9]\\d*&reply_id=[0-9]\\d*");
            Pattern p4 = Pattern.compile("ads\\.html/comment_message\\?type=[0-9]\\d*&comment_id=[0-9]\\d*&to_comment_id=[0-9]\\d*&reply_id=");
            // Unlike the other patterns, this one does not require the "ads.html" prefix. It
            // matches an article query anywhere in the text.
            Pattern p5 = Pattern.compile("\\?t=article\\&id=[0-9]\\d*\\&relation_id=[0-9]\\d*");
            Pattern p6 = Pattern.compile("ads\\.html/task_center");
            Pattern  p7 = Pattern.compile("ads\\.html/comment_message\\?posts_id=[0-9]\\d*&comment_id=[0-9]\\d*&message_type=[0-9]\\d*");
            Matcher m = p.matcher(message.getContent());
            Matcher m1 = p1.matcher(message.getContent());
            Matcher m2 = p2.matcher(message.getContent());
            Matcher m3 = p3.matcher(message.getContent());
            Matcher m4 = p4.matcher(message.getContent());
            Matcher m5 = p5.matcher(message.getContent());
            Matcher m6 = p6.matcher(message.getContent());
            Matcher m7 = p7.matcher(message.getContent());
            // For "ads.html?course_id=42", the substring starting 10 characters after "course_id="
            // is "42", so course details open for course 42.
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                String s = message.getContent().substring(start, end);
                int index = s.indexOf("course_id=");
                int courseId = Integer.parseInt(s.substring(index + 10));
                openCourseDetails(courseId);
            } else if (m1.find()) {
                int start = m1.start();
                int end = m1.end();
                String s = message.getContent().substring(start, end);
                int index = s.indexOf("course_id=");
                int courseId = Integer.parseInt(s.substring(index + 10));
                showOfflineUserInfo(courseId);


            } else if (m2.find()) {
                int start = m2.start();
                int end = m2.end();
                String s = message.getContent().substring(start, end);
                int index = s.indexOf("course_id=");
                int courseId = Integer.parseInt(s.substring(index + 10, s.indexOf("&")));
                int tab = Integer.parseInt(s.substring(s.indexOf("tab=") + 4));
                checkCourseThenOpen(courseId, tab);
            } else if (m3.find()) {
                int start = m3.start();
                int end = m3.end();
                String s = message.getContent().substring(start, end);
                int index = s.indexOf("type=");
                int type = Integer.parseInt(s.substring(index + 5, s.indexOf("&")));
                int commentId = Integer.parseInt(s.substring(s.indexOf("comment_id=") + 11, s.indexOf("&to_comment_id")));
                int toCommentId = Integer.parseInt(s.substring(s.indexOf("to_comment_id=") + 14, s.indexOf("&reply_id")));
                int replyId = Integer.parseInt(s.substring(s.indexOf("reply_id=") + 9));
                checkCommentThenOpen(type, commentId, toCommentId, replyId, 0);
            } else if (m4.find()) {
                int start = m4.start();
                int end = m4.end();
                String s = message.getContent().substring(start, end);
                int index = s.indexOf("type=");
                int type = Integer.parseInt(s.substring(index + 5, s.indexOf("&")));
                int commentId = Integer.parseInt(s.substring(s.indexOf("comment_id=") + 11, s.indexOf("&to_comment_id")));
                int toCommentId = Integer.parseInt(s.substring(s.indexOf("to_comment_id=") + 14, s.indexOf("&reply_id")));
                int replyId = 0;
                checkCommentThenOpen(type, commentId, toCommentId, replyId, 0);
            } else if (m5.find()) {
                int start = m5.start();
                int end = m5.end();
                String s = message.getContent().substring(start, end);
                int index = s.indexOf("id=");
                int articleId = Integer.parseInt(s.substring(index + 3, s.lastIndexOf("&")));
                int resourceId = Integer.parseInt(s.substring(s.indexOf("relation_id=") + 12));
                openArticle(articleId, resourceId);
            } else if (m6.find()) {
                openDiamondPage();
            } else if (m7.find()) {
                int start = m7.start();
                int end = m7.end();
                String link = message.getContent().substring(start, end);
                int index = link.indexOf("posts_id=");
                int postsId = Integer.parseInt(link.substring(index + 9,link.indexOf("&")));
                int commentId = Integer.parseInt(link.substring(link.indexOf("comment_id=") + 11,link.indexOf("&message_type")));
                int messtageType = Integer.parseInt(link.substring(link.indexOf("message_type=") + 13));
                openCommunityPost(link,postsId,commentId,messtageType);
            } else {
                if (message.getContent().contains("comment_message?posts_id=")){
                    int startIndex = message.getContent().indexOf("comment_message?");
                    String link = message.getContent().substring(startIndex);
                    System.out.println("s---s"+link);
                    int index = link.indexOf("posts_id=");
                    int postsId = Integer.parseInt(link.substring(index + 9,link.indexOf("&")));
                    int messtageType = Integer.parseInt(link.substring(link.indexOf("message_type=") + 13));
                    openCommunityPost(link,postsId,0,messtageType);
                }else {
                    // Any other content is treated as a URL and opened directly in the web view,
                    // skipping deep-link matching. It uses request code 7, so unread state
                    // refreshes on return.
                    openLink(message.getContent(), getString(R.string.notification_details), false, 7, new YQAd(message.getId(),0), "站内信通知广告");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for message types 20 and 21; any other type does nothing. The post is fetched
     * first and, unless its delete type is 0 or 10, a toast is shown instead. Type 20 opens the
     * post page, and type 21 goes through the comment check with type 8, so the community scene is
     * used together with the post id.
     */
    private void openCommunityPost(String link,final int postsId, final int commentId,final int messageType){
        if (messageType == 20 || messageType == 21){
            YQLightLearnRepository.getInstance().postsDetails(postsId, new YQILightLearnCallback<YQCommunityDetailBean>() {
                @Override
                public void onSuccess(YQCommunityDetailBean model) {
                    boolean deleted = model.getDeleteType() == 0 || model.getDeleteType() == 10;
                    if (!deleted) {
                        showToast("帖子已删除");
                    } else {
                        if (messageType == 20){
                            ARouter.getInstance().build("/flutter/base_community").withInt("INTENT_POSTS_ID", postsId).withBoolean("INTENT_POSTS_CLICK_COMMENT", false).navigation();
                        }else {
                            checkCommentThenOpen(8,commentId,0,0,postsId);
                        }

                    }
                }

                @Override
                public void onFailure(ApiException exception) {

                }
            });

        }
    }


    /**
     * Binds the views, creates the message cache, and sets the colour and clickability of the two
     * footer buttons from cached state. It then picks the list mode from the type argument.
     * All-read is enabled only when unread notices exist, and clear-all only when the cached
     * notice list is non-null and non-empty. When unread notices exist, clear-all is enabled at
     * first, but the list-size check that follows can disable it again.
     */
    private void initViews(View view) {
        messageListView = view.findViewById(R.id.message_listview);
        messageListView.setOnScrollListener(this);
        allReadView = view.findViewById(R.id.all_read);
        allClearView = view.findViewById(R.id.all_clear);
        View viewLine = view.findViewById(R.id.view_line);
        RelativeLayout reBottom = view.findViewById(com.alsavik.questionbank.R.id.re_bottom);
        allReadView.setOnClickListener(this);
        allClearView.setOnClickListener(this);
        messageCache = new MessageCacheDao();
        if (messageCache.countUnreadUserMessages() > 0) {
            TypedValue typedValue = new TypedValue();
            noticeActivity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            allReadView.setTextColor(getResources().getColor(typedValue.resourceId));
            allClearView.setTextColor(getResources().getColor(typedValue.resourceId));
            allReadView.setClickable(true);
            allClearView.setClickable(true);
        } else {
            TypedValue typedValue = new TypedValue();
            noticeActivity.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
            allReadView.setTextColor(getResources().getColor(typedValue.resourceId));
            allReadView.setClickable(false);
        }
        if (messageCache.getUserMessages() != null) {
            if (messageCache.getUserMessages().size() == 0) {
                TypedValue typedValue = new TypedValue();
                noticeActivity.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                allClearView.setTextColor(getResources().getColor(typedValue.resourceId));
                allClearView.setClickable(false);
            } else {
                TypedValue typedValue = new TypedValue();
                noticeActivity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
                allClearView.setTextColor(getResources().getColor(typedValue.resourceId));
                allClearView.setClickable(true);
            }

        } else {
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
            allClearView.setTextColor(getResources().getColor(typedValue.resourceId));
            allClearView.setClickable(false);
        }
        View emptyView = view.findViewById(R.id.empty_view);
        // Popup-ad mode hides the footer, collects the exposure ids and registers only the click
        // listener. Notice mode shows the footer and adds long-click deletion.
        int type = Integer.parseInt(getArguments().getString(typeKey));
        if (type == 0) {
            reBottom.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            recommendAds = messageCache.getPopupAds();
            collectAdIds();
            recommendAdapter = new YQRecommendListAdapter(getActivity());
            recommendAdapter.setItems(recommendAds);
            messageListView.setAdapter(recommendAdapter);
            messageListView.setDividerHeight(0);
            messageListView.setOnItemClickListener(this);
            messageListView.setEmptyView(emptyView);
        } else {
            reBottom.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            messages = new ArrayList<>(messageCache.getUserMessages());
            // Orders messages by send time, newest first. Long.compare with the arguments swapped
            // gives the descending order.
            Collections.sort(messages, new Comparator<YQUserMessagesModel.Message>() {
                @Override
                public int compare(YQUserMessagesModel.Message message1, YQUserMessagesModel.Message message2) {
                    return Long.compare(message2.getSendTime(), message1.getSendTime());
                }
            });

            noticeAdapter = new YQNoticeListAdapter(getActivity());
            noticeAdapter.setItems(messages);
            messageListView.setAdapter(noticeAdapter);
            messageListView.setDividerHeight(1);
            messageListView.setOnItemClickListener(this);
            messageListView.setOnItemLongClickListener(this);
            messageListView.setEmptyView(emptyView);

        }

    }

    /**
     * For recommended ads, the link is first offered to the deep-link matcher, and the web view
     * opens only if no deep link matched. Other links go straight to the web view. The ad's id is
     * passed on as the web view's ad id.
     */
    private void openLink(String jumpLink, String title, boolean isRecommend, int requestCode, YQAd ad, String type) {
        if (isRecommend) {
            if (!new YQAdsDeepLinkActivity(getActivity(), type, ad).matchDeepLink(jumpLink)) {
                openWebView(jumpLink, title, requestCode, ad.getId(), type);
            }

        } else {
            openWebView(jumpLink, title, requestCode, ad.getId(), type);
        }
    }

    private void openArticle(int articleId, int resourceId) {
        ARouter.getInstance().build("/library/article")
                .withInt("INTENT_ARTICLE_ID", articleId)
                .withInt("INTENT_RESOURCE_ID", resourceId)
                .navigation();
    }

    /**
     * Comment source 2 opens the light-learn comment details screen with only the three comment
     * ids. Every other source reports click type 2, then opens the shared comments screen with the
     * scene, the post id and the source.
     */
    private void openCommentDetails(int commentSource, String fromScene,int commentId, int toCommentId,
                                    int replyId, int postsId) {
        if (commentSource == 2) {
            ARouter.getInstance().build("/light/learn/comment_details").withInt("KEY_VIDEO_COMMENT_ID", commentId).withInt("KEY_VIDEO_TO_COMMENT_ID", toCommentId).withInt("KEY_VIDEO_REPLY_ID", replyId).navigation();
        }else {
            AdReporter.getInstance().reportClickType(2);
            ARouter.getInstance().build("/base/comments")
                .withInt("INTENT_COMMENT_ID", commentId)
                .withString("INTENT_FROM_SCENE", fromScene)
                .withInt("KEY_TO_COMMENT_ID", toCommentId)
                .withInt("KEY_TO_REPLAY_ID", replyId)
                .withString("FROM_TYPE", "FROM_LINK_DETAIL")
                .withInt("INTENT_POSTS_ID", postsId)
                .withString("LEVEL_NAME", "站内信")
                .withInt("INTENT_COMMENT_SOURCE",commentSource)
                .navigation();
        }

    }

    /**
     * Opens course details with request code 7, so returning to this screen triggers
     * refreshUnreadState.
     */
    private void openCourseDetails(int courseId) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告")
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation(getActivity(), 7);
    }

    /**
     * Fetches the user's offline information for the course, then asks for privacy consent. Only
     * "agree" navigates, passing the course id and the returned ground-user data with request code
     * 7. "Disagree" does nothing, and a failed fetch shows the error message as a toast.
     */
    private void showOfflineUserInfo(int courseId) {
        Injection.provideCourseShowRepository().getCourseUserOfflineInfo(courseId, new YQICourseCallback<YQCourseUserOfflineInfoModel>() {
            @Override
            public void onSuccess(final YQCourseUserOfflineInfoModel model) {
                PrivacyDialogHelper privacyDialogHelper = new PrivacyDialogHelper(context, "YQRecommendFragment", getString(R.string.offline_user_info_perm_text), new PrivacyDialogHelper.PrivacyDialogCallback() {
                    @Override
                    public void onClickAgree() {
                        ARouter.getInstance().build("/base/offline_user_info")
                                .withString("INTENT_FORWARD_TAG", "YQNoticeActivity")
                                .withInt("INTENT_COURSE_ID", courseId)
                                .withParcelable("INTENT_COURSE_USER_DATA", model.getGroundUser())
                                .navigation(getActivity(), 7);
                    }

                    @Override
                    public void onClickDisagree() {

                    }
                });
                privacyDialogHelper.showPrivacyDialog();
            }

            @Override
            public void onFailure(ApiException exception) {
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * Builds the fragment with its list type stored under the "type" key. initViews and the click
     * handlers parse that value as an int, so a non-numeric string makes them throw.
     */
    public static YQRecommendFragment newInstance(String type) {
        YQRecommendFragment rf = new YQRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        rf.setArguments(bundle);
        return rf;
    }

    /**
     * Returns early when the fragment is not attached, because the theme and resource lookups
     * below need an activity. It redraws the notice list, and when no unread notices remain it
     * greys out and disables all-read. It never re-enables the button.
     */
    private void refreshUnreadState() {
        if (!isAdded()) {
            return;
        }
        if (noticeAdapter != null) {
            noticeAdapter.notifyDataSetChanged();
        }
        if (messageCache.countUnreadUserMessages() == 0) {
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
            allReadView.setTextColor(getResources().getColor(typedValue.resourceId));
            allReadView.setClickable(false);
        }
    }

    /**
     * Deletes the given notices on the server after the local cache has already been cleared.
     * Failures go to the shared error handler, and success only dismisses the loading state.
     */
    private void deleteMessages(ArrayList<Integer> messageIds) {
        hideProgressBar();
        Injection.provideMessageRepository().userDeleteMessage(messageIds, new YQResponseCallback() {

            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(exception);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
            }
        });
    }

    /**
     * Reports the given notice ids as read to the server. Local read flags are set by the callers
     * beforehand, so a failed request leaves them marked read locally.
     */
    private void markMessagesRead(ArrayList<Integer> messageIds) {
        hideProgressBar();
        Injection.provideMessageRepository().userReadMessage(messageIds, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(exception);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
            }
        });
    }

    /**
     * Asks for confirmation before deleting. deleteAll clears the whole list of the current type;
     * otherwise only the row at position is removed. The popup-ad branch changes only the cache
     * and the adapter. The notice branch also saves the new unread count to preferences, updates
     * the footer buttons and, when clearing all, deletes on the server.
     */
    private void showDeleteDialog(final boolean deleteAll, final int position, int msgId, int type) {
        if (type == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(noticeActivity);
            builder.setTitle(R.string.prompt);
            builder.setMessage(msgId);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (deleteAll) {
                        messageCache.deletePopupAds();
                        // removeAll with the list itself as its argument empties the adapter's
                        // backing list in place.
                        recommendAdapter.getItems().removeAll(recommendAdapter.getItems());
                        recommendAdapter.notifyDataSetChanged();
                        messageListView.setEmptyView(rootView.findViewById(R.id.empty_view));
                        noticeActivity.hideFirstTabDot();
                    } else {
                        // The cache entry is deleted by the row's id before the row is removed
                        // from the adapter, because afterwards the position would point at a
                        // different item.
                        messageCache.deletePopupAd(((YQAd) recommendAdapter.getItem(position)).getId());
                        recommendAdapter.getItems().remove(position);
                        recommendAdapter.notifyDataSetChanged();
                        if (recommendAdapter.isEmpty()) {
                            messageListView.setEmptyView(rootView.findViewById(R.id.empty_view));
                        }
                        noticeActivity.hideFirstTabDot();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(noticeActivity);
            builder.setTitle(R.string.prompt);
            builder.setMessage(msgId);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (deleteAll) {
                        // The ids are collected from the messages field before the cache and
                        // adapter are emptied, so the server request still receives every id.
                        ArrayList<Integer> messageIds = new ArrayList<Integer>();
                        for (YQUserMessagesModel.Message m : messages) {
                            messageIds.add(m.getId());
                        }
                        messageCache.deleteUserMessages();
                        // Once the cache is empty the stored unread count becomes the cache's
                        // count, normally 0. The number kept in preferences follows the cache.
                        PreferenceStore.getInstance().putInt("PREF_NOTICE_NOT_READ", messageCache.countUnreadUserMessages());
                        noticeAdapter.getItems().removeAll(noticeAdapter.getItems());
                        noticeAdapter.notifyDataSetChanged();
                        messageListView.setEmptyView(rootView.findViewById(R.id.empty_view));
                        noticeActivity.hideFirstTabDot();
                        TypedValue typedValue = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                        allClearView.setTextColor(getResources().getColor(typedValue.resourceId));
                        allClearView.setClickable(false);
                        getActivity().getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                        allReadView.setTextColor(getResources().getColor(typedValue.resourceId));
                        allReadView.setClickable(false);
                        deleteMessages(messageIds);
                    } else {
                        messageCache.deleteUserMessage(noticeAdapter.getItem(position).getId());
                        noticeAdapter.getItems().remove(position);
                        noticeAdapter.notifyDataSetChanged();
                        if (noticeAdapter.isEmpty()) {
                            messageListView.setEmptyView(rootView.findViewById(R.id.empty_view));
                        }
                        PreferenceStore.getInstance().putInt("PREF_NOTICE_NOT_READ", messageCache.countUnreadUserMessages());
                        noticeActivity.hideFirstTabDot();
                        // Both footer buttons are greyed and disabled only once the last cached
                        // notice is gone.
                        if (messageCache.getUserMessages().size() == 0) {
                            TypedValue typedValue = new TypedValue();
                            getActivity().getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                            allClearView.setTextColor(getResources().getColor(typedValue.resourceId));
                            allClearView.setClickable(false);
                            getActivity().getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                            allReadView.setTextColor(getResources().getColor(typedValue.resourceId));
                            allReadView.setClickable(false);
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    /**
     * URLs containing the award or correction paths get "&app_ver=" and the app version appended,
     * so the URL must already have a query string. For example, "x/qbweb/award?a=1" becomes
     * "x/qbweb/award?a=1&app_ver=" followed by the version. Feedback URLs get sharing turned off
     * and a fixed title.
     */
    private void openWebView(String webUrl, String title, int requestCode, int adId, String type) {
        String originUrl;
        originUrl = (webUrl.contains("qbweb/award") || webUrl.contains("qbweb/correction")) ? webUrl + "&app_ver=" + ScreenUtils2.getAppVersionName() : webUrl;
        ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", type)
                .withString("URL", originUrl)
                .withBoolean("INTENT_SHARE", !originUrl.contains("qbweb/feedback"))
                .withString("INTENT_WEBVIEW_TITLE", originUrl.contains("qbweb/feedback") ? "您的反馈" : title)
                .withInt("INTENT_AD_ID", adId)
                .navigation(getActivity(), requestCode);
    }

    /**
     * Rebuilds exposedAdIds from the ads currently displayed and returns that same list instance.
     * If recommendAds is null, the list is empty and onScroll reports nothing.
     */
    public ArrayList<Integer> collectAdIds() {
        exposedAdIds = new ArrayList<>();
        if (recommendAds != null) {
            for (YQAd ad : recommendAds) {
                exposedAdIds.add(ad.getId());
            }
        }
        return exposedAdIds;
    }


    /**
     * Estimates the list's vertical scroll distance on the assumption that every row is as tall as
     * the top visible row. For example, with first visible position 3, row height 100 and top -40,
     * the result is 40 + 300 = 340. With no child views it returns 0.
     */
    public int getScrollOffset() {
        View topChild = messageListView.getChildAt(0);
        if (topChild == null) {
            return 0;
        } else {
            int firstChildPosition = messageListView.getFirstVisiblePosition();
            return -topChild.getTop() + firstChildPosition * topChild.getHeight();
        }
    }

    /**
     * Handles only the "im_notice_text" event, and only while the fragment is visible and in
     * notice mode. It reloads the notices from the cache in newest-first order. Any exception is
     * printed and swallowed so the listener keeps working.
     */
    @Override
    public void notifyEvent(String eventTag, Object eventData) {
        if (!TextUtils.isEmpty(eventTag)) {
            if ("im_notice_text".equals(eventTag)) {
                try {
                    if (isVisible()) {
                        if (null != noticeAdapter) {
                            messages = new ArrayList<>(messageCache.getUserMessages());
                            Collections.sort(messages, new Comparator<YQUserMessagesModel.Message>() {
                                @Override
                                public int compare(YQUserMessagesModel.Message message1, YQUserMessagesModel.Message message2) {
                                    return Long.compare(message2.getSendTime(), message1.getSendTime());
                                }
                            });
                            noticeAdapter.setItems(messages);
                            noticeAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the course's lesson list at the given index with request code 7, which refreshes
     * unread state on return.
     */
    public void openLessonList(int courseId, int index) {
        ARouter.getInstance().build("/lesson/lesson_list").withInt("INTENT_COURSE_ID", courseId).withInt("CURRENT_INDEX", index).withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告").navigation(getActivity(), 7);
    }


    /**
     * Request code 7 refreshes the unread state. Request code 312 marks the ad at selectedPosition
     * as read in both the adapter and the cache, and relies on onItemClick having set that
     * position before the ad link was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:
                refreshUnreadState();
                break;
            case 312:
                recommendAdapter.getItem(Integer.parseInt(selectedPosition)).setRead(true);
                messageCache.setPopupAdRead(recommendAdapter.getItem(Integer.parseInt(selectedPosition)).getId(), true);
                recommendAdapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires the host to be YQNoticeActivity; any other host makes the cast throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        noticeActivity = (YQNoticeActivity) context;
    }

    /**
     * The side title and clear-all both open the clear-all dialog for the current list type.
     * All-read marks everything read, hides the first tab's dot, then greys out and disables its
     * own button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.side_text_title:
                showDeleteDialog(true, 0, R.string.clear_all_message, Integer.parseInt(getArguments().getString(typeKey)));
                break;
            case R.id.all_read:
                markAllRead(Integer.parseInt(getArguments().getString(typeKey)));
                noticeActivity.hideFirstTabDot();
                TypedValue typedValue = new TypedValue();
                noticeActivity.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                allReadView.setTextColor(getResources().getColor(typedValue.resourceId));
                allReadView.setClickable(false);
                break;
            case R.id.all_clear:
                showDeleteDialog(true, 0, R.string.clear_all_message, Integer.parseInt(getArguments().getString(typeKey)));
                break;
            default:
                break;
        }
    }

    /**
     * Registers for broadcast events while the view exists. onDestroyView unregisters, so events
     * never reach a destroyed view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        initViews(rootView);
        ListenerManagerEase.getInstance().registerListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ListenerManagerEase.getInstance().unRegisterListener(this);
        super.onDestroyView();
    }

    /**
     * Rapid repeat clicks are rejected with a toast. In both modes the row is marked read first,
     * both on the item and in the cache. The click is then logged under event 8301 with the item
     * id, except for rapid clicks, which return before reaching the log.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text);
            return;
        }
        int messageId;
        if (Integer.parseInt(getArguments().getString(typeKey)) == 0) {
            selectedPosition = String.valueOf(position);
            YQAd ad = recommendAdapter.getItem(position);
            messageId = ad.getId();
            ad.setRead(true);
            messageCache.setPopupAdRead(ad.getId(), true);
            // Ads that jump to a WeChat number and have a non-empty number open a dialog fragment
            // holding that number. All other ads open their link through deep-link matching, using
            // request code 312.
            if (ad.getJumpType().equals("wx_number") && !TextUtils.isEmpty(ad.getWxNumber())){
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = new YQFreeWechatDialog("1");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber", ad.getWxNumber());
                fragment.setArguments(bundle);
                transaction.add(fragment, "freeWechat");
                transaction.commitAllowingStateLoss();
            }else {
                openLink(ad.getLink(), getString(R.string.recommendation_details), true, 312, ad, "站内信弹窗保留广告");
            }
        } else {
            selectedPosition = String.valueOf(position);
            YQUserMessagesModel.Message m = noticeAdapter.getItem(position);
            m.setRead(true);
            messageId = m.getId();
            messageCache.setUserMessageRead(m.getId(), true);
            // The new unread count is saved before branching, so every notice path leaves the
            // stored count matching the cache.
            PreferenceStore.getInstance().putInt("PREF_NOTICE_NOT_READ", messageCache.countUnreadUserMessages());
            // Locally delivered push messages only refresh the unread state. They are not reported
            // to the server and their content is not parsed.
            if (m.isLocalJPush()) {
                refreshUnreadState();
            } else {
                // A message with this exact id triggers a silent login check on the host activity
                // instead of reporting it read and following its link.
                if (m.getId() == 177777777) {
                    ((YQBaseActivity) context).checkLoginSilentlyAfterConsent(context, "");
                } else {
                    ArrayList<Integer> messageIds = new ArrayList<Integer>();
                    messageIds.add(m.getId());
                    markMessagesRead(messageIds);
                    handleMessageLink(m);
                }
            }
        }
        Map<String, String> params = getPageParams();
        params.put("message_id", String.valueOf(messageId));
        ActiveLogHelper.logWithParams(8301, params);
    }

            /**
             * Opens the single-item delete dialog for the pressed row. Returning true consumes the
             * long press, so the normal item click does not also fire.
             */
            @Override
            public boolean onItemLongClick (AdapterView < ? > parent, View view,int position, long id){
                showDeleteDialog(false, position, R.string.delete_message, Integer.parseInt(getArguments().getString(typeKey)));
                return true;
            }

            /**
             * In ad mode it hides the first tab's dot and redraws the list. In notice mode it
             * reloads the notices from the cache, newest first, so changes made on other screens
             * appear after returning.
             */
            @Override
            public void onResume () {
                super.onResume();
                if (recommendAdapter != null) {
                    noticeActivity.hideFirstTabDot();
                    recommendAdapter.notifyDataSetChanged();
                }

                if (noticeAdapter != null) {
                    messages = new ArrayList<>(messageCache.getUserMessages());
                    Collections.sort(messages, new Comparator<YQUserMessagesModel.Message>() {
                        @Override
                        public int compare(YQUserMessagesModel.Message message1, YQUserMessagesModel.Message message2) {
                            return Long.compare(message2.getSendTime(), message1.getSendTime());
                        }
                    });
                    noticeAdapter.setItems(messages);
                    noticeAdapter.notifyDataSetChanged();
                }
            }

            /**
             * For each visible row whose ad id is still pending, it reports exposure once and
             * removes the id. The cast to Integer makes remove drop the value rather than an
             * index. In notice mode exposedAdIds is null, so the method returns before reaching
             * recommendAdapter.
             */
            @Override
            public void onScroll (AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount){
                if (exposedAdIds == null || exposedAdIds.size() == 0) {
                    return;
                } else {
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    YQAd ad = recommendAdapter.getItem(i);
                    if (exposedAdIds.contains(ad.getId())) {
                        reportAdExposure(ad);
                        exposedAdIds.remove((Integer) ad.getId());
                    }
                }
            }
        }

            @Override
            public void onScrollStateChanged (AbsListView view,int scrollState){
            }

            @Override
            public void onStart () {
                super.onStart();
            }
        }
