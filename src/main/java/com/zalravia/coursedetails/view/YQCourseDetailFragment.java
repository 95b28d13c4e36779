/*
 * Shows a course's detail content inside the course details activity, either as a list of images
 * or, when the course has no profile images, as description, period and content text in a scroll
 * view. onAttach keeps the host activity, and onCreateView takes the course query from it, wires
 * the image adapter to the shared imgList and calls showCourseContent to pick the mode.
 * refreshImages rebuilds imgList from deep-link images, then background images for the target
 * course, then plain profile URLs. showProtocolTab rebuilds the list for a selected protocol tab.
 * Tapping a linked image opens another course's details or asks the activity to select a protocol
 * tab, and getContentView reports the visible view to the scroll helper.
 */
package com.zalravia.coursedetails.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.logicprocessor.model.CourseProfileUrlsBean;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQCourseDetailsImgList;
import com.zalravia.logicprocessor.model.course.YQCourseProtocolData;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;

import java.util.ArrayList;
import java.util.List;

public class YQCourseDetailFragment extends YQBaseFragment implements ChildScrollHelper.ContentViewProvider{
    /*********************************************************************/
    /*                              Object                              */
    /*********************************************************************/

    private ScrollView scrollView;
    /**
     * Set by casting the context in onAttach, so a host that is not YQCourseDetailsActivity throws
     * ClassCastException there.
     */
    private YQCourseDetailsActivity detailsActivity; // 所属的activity
    private View rootView;

    /*********************************************************************/
    /*                               Field                               */
    /*********************************************************************/
    private YQCourseQuery course;
    private YQCourseDetailsImgListAdapter imgListAdapter;
    private boolean initialized = false;
    /**
     * refreshImages clears and refills this same instance rather than assigning a new list, then
     * calls notifyDataSetChanged on the adapter built from it.
     */
    private List<YQCourseDetailsImgList> imgList = new ArrayList<>();
    /**
     * Currently shown protocol tab: reset to 0 by showCourseContent, set by showProtocolTab and
     * compared in isNewLink.
     */
    private int protocolTabId = 0;
    private RecyclerView imageRecyclerView;
    /**
     * Set by showCourseContent when any of the three profile lists is non-empty; nothing here sets
     * it back to false.
     */
    private boolean hasProfileImages; //是否有图片

    /**
     * Returns false for a link to the course already shown or to the current protocol tab, so
     * refreshImages drops it. The number is everything after course_id= (10 characters) or
     * protocol_tab_id= (16 characters) to the end of the link; course_id=42 on course 42 gives
     * false. A parse exception also gives false, and only links passing both checks give true.
     */
    private boolean isNewLink(String link) {
        try {
            if (link.contains("course_id")) {
                String courseId = link.substring(link.indexOf("course_id=") + 10);
                if (!TextUtils.isEmpty(courseId)) {
                    if (Integer.valueOf(courseId) == this.course.getCourseId()) {
                        return false;
                    }
                }
            }
            if (link.contains("protocol_tab_id")){
                String protocolTabId = link.substring(link.indexOf("protocol_tab_id=") + 16);
                if(!TextUtils.isEmpty(protocolTabId)) {
                    if(Integer.valueOf(protocolTabId) == this.protocolTabId){
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds imgList in a fixed on-screen order: deep-link images, then background images of the
     * target course, then one image-only entry per URL in profileUrls.
     */
    private void refreshImages(List<String> profileUrls, boolean reset) {
        imgList.clear();
        if (course.isShowProtocolClass()) {
            // ( 协议班 ) 如果切换协议班时有 是否展示 的字段为 false 则直播课深度链接处理
            boolean needDealDeepLink = false;
            // One protocol with isShowCourse 0 is enough to add the course-level deep-link images,
            // which then come before the per-protocol ones.
            for (YQCourseProtocolData protocolData : course.getCourseData().getCourseProtocolDatas()) {
                if (protocolData.getIsShowCourse() == 0) {
                    needDealDeepLink = true;
                }
            }
            if (needDealDeepLink) {
                List<YQCourseDetailsImgList> deeplinkProfileUrlsArr = new ArrayList<>();
                for (YQCourseDetailsImgList imgListItem : course.getCourseData().getDeeplinkProfileUrls()) {
                    if (!TextUtils.isEmpty(imgListItem.getLink())) {
                        if (isNewLink(imgListItem.getLink())) {
                            deeplinkProfileUrlsArr.add(imgListItem);
                        }
                    }
                }
                imgList.addAll(deeplinkProfileUrlsArr);
            }
            // Deep-link images of every protocol are added, each filtered by isNewLink, whatever
            // their isShowCourse flags.
            List<YQCourseDetailsImgList> deeplinkImages = new ArrayList<>();
            for (int i = 0; i < course.getCourseData().getCourseProtocolDatas().size(); i++) {
                for (YQCourseDetailsImgList item : course.getCourseData().getCourseProtocolDatas().get(i).getDeeplinkProfileUrls()) {
                    if (!TextUtils.isEmpty(item.getLink())) {
                        if (isNewLink(item.getLink())) {
                            deeplinkImages.add(item);
                        }
                    }
                }
            }
            imgList.addAll(deeplinkImages);
        } else {
            // Outside protocol classes only the course-level deep-link images with a non-empty
            // link that passes isNewLink are used.
            List<YQCourseDetailsImgList> deeplinkArr = new ArrayList<>();
            for (YQCourseDetailsImgList url : course.getCourseData().getDeeplinkProfileUrls()) {
                if (!TextUtils.isEmpty(url.getLink())) {
                    if (isNewLink(url.getLink())) {
                        deeplinkArr.add(url);
                    }
                }
            }
            if (deeplinkArr != null && !deeplinkArr.isEmpty()) {
                imgList.addAll(deeplinkArr);
            }
        }
        // Background URLs come from each profile bean whose courses value equals the target course
        // name; several matching beans each add their URLs.
        if (course.getTargetInfo() != null && !TextUtils.isEmpty(course.getTargetInfo().getCourse())){
            String courseName = course.getTargetInfo().getCourse();
            if(course.getCourseData() != null && course.getCourseData().getCourseProfileUrls() != null){
                List<CourseProfileUrlsBean> courseProfileUrlsBeans = course.getCourseData().getCourseProfileUrls();
                if(courseProfileUrlsBeans.size() != 0){
                    for (int i = 0; i < courseProfileUrlsBeans.size(); i++){
                        CourseProfileUrlsBean courseProfileUrlsBean = courseProfileUrlsBeans.get(i);
                        if(courseProfileUrlsBean.getCourses().equals(courseName)){
                            if (courseProfileUrlsBean.getBgUrl() != null
                                    && courseProfileUrlsBean.getBgUrl().size() != 0){
                                for (String url : courseProfileUrlsBean.getBgUrl()) {
                                    YQCourseDetailsImgList courseDetailsImgList = new YQCourseDetailsImgList();
                                    courseDetailsImgList.setImage(url);
                                    imgList.add(courseDetailsImgList);
                                }
                            }
                        }
                    }

                }

            }
        }
        // These entries carry no link, so the tap handler ignores them.
        for (String url : profileUrls) {
            YQCourseDetailsImgList courseDetailsImgList = new YQCourseDetailsImgList();
            courseDetailsImgList.setImage(url);
            imgList.add(courseDetailsImgList);
        }
        // The tracker receives the finished list so it can load image heights.
        if(detailsActivity!=null && detailsActivity.courseReadTracker!=null) {
            detailsActivity.courseReadTracker.loadImageHeights(imgList);
        }
        // With no images at all, the list is hidden and the text scroll view shown instead.
        if (imgList == null || imgList.size() == 0) {
            rootView.findViewById(R.id.rv_img_list).setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rv_img_list).setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            imgListAdapter.notifyDataSetChanged();
        }


    }

    public static YQCourseDetailFragment newInstance() {
        return new YQCourseDetailFragment();
    }

    /**
     * Resets protocolTabId to 0 before any filtering, so the base course view compares tab links
     * against 0.
     */
    private void showCourseContent(){
        protocolTabId = 0;
        if (course == null || course.getCourseData() == null) {
            return;
        }

        if (!course.getCourseData().getProfileUrls().isEmpty()
                ||!course.getCourseData().getDeeplinkProfileUrls().isEmpty()
                ||!course.getCourseData().getCourseProfileUrls().isEmpty()){
            hasProfileImages = true;
        }

        // Image mode looks up the recycler view once; text mode below fills the description,
        // period and content views instead.
        if (hasProfileImages) {
            if(imageRecyclerView == null){
                imageRecyclerView = rootView.findViewById(R.id.rv_img_list);
            }
            if (course.getCourseData().getProfileUrls() != null) {
                refreshImages(course.getCourseData().getProfileUrls(), true);
            }
        } else {
            rootView.findViewById(R.id.rv_img_list).setVisibility(View.GONE);
            scrollView = rootView.findViewById(R.id.nested_scroll_view);
            scrollView.setVisibility(View.VISIBLE);

            // 课程详情
            TextView detailTv = rootView.findViewById(R.id.course_detail_desc);
            detailTv.setText(course.getCourseData().getDesc());

            // 课程周期
            TextView cycleTv = rootView.findViewById(R.id.course_cycle);
            // The period text is formatted from the start date, end date and hour count of the
            // course data.
            cycleTv.setText(getString(R.string.course_cycle_hours, TimeUtils.getInstance().formatDotDate(course.getCourseData().getStartTime()),
                    TimeUtils.getInstance().formatDotDate(course.getCourseData().getEndTime()), course.getCourseData().getHours()));

            // 课程内容
            TextView contentTv = rootView.findViewById(R.id.course_content);
            contentTv.setText(course.getCourseData().getContent());
        }
    }

    /**
     * Gives the image list only once the view exists and the course is in image mode; otherwise
     * null.
     */
    public RecyclerView getVisibleRecyclerView() {
        if(rootView ==null ) return null;

        if(imageRecyclerView!=null && hasProfileImages) {
            return imageRecyclerView;
        }
        else
            return null;
    }

    /**
     * Does nothing until the image list has been looked up. protocolTabId is set before
     * refreshImages so links to this tab are filtered out. The protocol's own profile URLs are
     * preferred. When it has none and the course has no profile URLs either, an empty URL list
     * leaves only deep-link and background images; otherwise the course profile URLs are used.
     */
    public void showProtocolTab(boolean forward,int tabId) {
        if(imageRecyclerView==null)
            return;

        imageRecyclerView.setVisibility(View.VISIBLE);
        protocolTabId = tabId;
        YQCourseData thisCourse = course.getCourseData();
        if (thisCourse == null) {
            return;
        }
        YQCourseProtocolData protocolData = thisCourse.getCourseProtocolData();

        if (protocolData != null && !protocolData.getProfileUrls().isEmpty()) {
            scrollView.setVisibility(View.GONE);
            rootView.findViewById(R.id.rv_img_list).setVisibility(View.VISIBLE);
            refreshImages(protocolData.getProfileUrls(), false);
        } else if (thisCourse.getProfileUrls().isEmpty()&&thisCourse.getCourseProfileUrls().isEmpty()) {
            refreshImages(new ArrayList<String>(), false);
        } else {
            rootView.findViewById(R.id.rv_img_list).setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            refreshImages(thisCourse.getProfileUrls(), false);
        }
    }

    public void refreshContent(boolean forward) {
        // Re-running showCourseContent resets the tab to 0 and rebuilds from the course data.
        showCourseContent();
    }
    @Override
    public View getContentView(boolean top) {
        // Returns whichever of the image list and scroll view is visible, or null before the view
        // is created.
        if(null==rootView)
            return null;
        if(null == imageRecyclerView){
            imageRecyclerView = rootView.findViewById(R.id.rv_img_list);
        }
        if(imageRecyclerView.getVisibility() == View.VISIBLE)
            return imageRecyclerView;
        else
            return scrollView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.detailsActivity = (YQCourseDetailsActivity) context;
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
            scrollView = rootView.findViewById(R.id.nested_scroll_view);
            // When the feature flag is on, the whole view is dimmed to 70% opacity.
            if(this.isFeatureEnabled()) {
                rootView.setAlpha(0.7f);
            }
            // With no course query, no adapter or content is set up and the bare layout is
            // returned.
            course = detailsActivity.getCourseQuery();

            if (course != null) {
                imageRecyclerView = rootView.findViewById(R.id.rv_img_list);
                imageRecyclerView.setLayoutManager(new LinearLayoutManager(detailsActivity));

                imgListAdapter = new YQCourseDetailsImgListAdapter(imgList);
                imageRecyclerView.setAdapter(imgListAdapter);
                imgListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        try {
                            // A link containing course_id opens the details route for that id,
                            // ignoring 0, and sets tracker destination 3. Any other link is read
                            // as a protocol tab id passed to selectProtocol, or a toast shows if
                            // nothing follows the key. Parse errors are printed and the tap is
                            // dropped.
                            String link = imgList.get(position).getLink();
                            if (!TextUtils.isEmpty(link)) {
                                if (link.contains("course_id")) {
                                    String courseId = link.substring(link.indexOf("course_id=") + 10);
                                    if (TextUtils.isEmpty(courseId)) {
                                        return;
                                    }
                                    int id = Integer.valueOf(courseId);
                                    if (id != 0) {
                                        if(detailsActivity!=null && detailsActivity.courseReadTracker!=null) {
                                            detailsActivity.courseReadTracker.setDestination(3);
                                        }
                                        // Opens the details screen by route path with the new id
                                        // and a fixed forward tag.
                                        ARouter.getInstance().build("/course_details/details").withInt("INTENT_COURSE_ID", id).withString("INTENT_FORWARD_TAG", "YQCourseAddFragment").navigation();
                                    }
                                }else{
                                    String protocolTabId = link.substring(link.indexOf("protocol_tab_id=") + 16);
                                    if(!TextUtils.isEmpty(protocolTabId)) {
                                        Integer tabId = Integer.valueOf(protocolTabId);
                                        detailsActivity.selectProtocol(tabId);
                                    } else {
                                        showToast(getResources().getString(R.string.protocol_not_has));
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                showCourseContent();
            }
            return rootView;
        }catch(Exception e) {
            e.printStackTrace();
            // On any error while building the view, the base fragment's view is returned instead.
            return super.onCreateView(inflater,container,savedInstanceState);
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }


}
