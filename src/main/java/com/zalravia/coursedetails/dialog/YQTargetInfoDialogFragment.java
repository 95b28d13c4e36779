/*
 * Shows a bottom-anchored dialog where the user picks a school segment, a subject, a province and
 * a city for a course, and reports the choices back. onAttach stores the host course-details
 * activity. onCreateView sizes the window and calls initViews, which reads the arguments, labels
 * the buy button through bindBuyButton, and fills the flow layouts from the course's target info
 * and the in-progress selection passed in. One shared tag listener filters subjects by segment and
 * reloads cities when a province is picked. The buy and lesson-list buttons go through
 * confirmSelection, which validates, may start a purchase path, and dismisses. onDismiss then
 * copies the picker state into the in-progress object and hands it to the callback.
 */
package com.zalravia.coursedetails.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQFlowLayout;
import com.zalravia.coursedetails.view.YQCourseDetailsActivity;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YQTargetInfoDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Each flow layout is tagged with one of these keys via setKey. tagClickListener compares the
     * key it receives against them to tell which layout was tapped.
     */
    private static final String SEGMENT_KEY = "KEY_SEGMENT";
    private static final String COURSE_KEY = "KEY_COURSE";
    private static final String PROVINCE_KEY = "KEY_PROVINCE";
    private static final String CITY_KEY = "KEY_CITY";
    /**
     * Argument name under which initViews reads the parcelable in-progress selection.
     */
    public static final String TARGET_INFO_ARG = "TARGET_INFO";
    public static final String TARGET_FORWARD_ARG = "TARGET_FORWARD_INT";
    public static final int TARGET_OPTION_0 = 0;
    public static final int TARGET_OPTION_1 = 1;
    public static final int TARGET_OPTION_2 = 2;
    public static final int TARGET_OPTION_3 = 3;
    public static final int TARGET_OPTION_4 = 4;
    public static final int TARGET_OPTION_5 = 5;
    public static final int TARGET_OPTION_6 = 6;


    private boolean showLessonList;
    /**
     * Set only after confirmSelection passes every check. onDismiss passes it as the third
     * callback argument, so close or outside-touch dismissals report false.
     */
    private boolean confirmed;
    /**
     * Set by bindBuyButton from the click arguments. These make confirmSelection call
     * onProtocolBuy instead of a buy path.
     */
    private boolean protocolBuyClicked;
    private boolean agreementClicked;
    private boolean seeLessonListClicked;
    private boolean purchaseStarted;
    private boolean vipEntryClicked;
    private YQCourseDetailsActivity courseDetailsActivity;
    private TextView seeLessonListButton;
    private TextView buyButton;
    private YQFlowLayout provinceLayout;
    private YQFlowLayout cityLayout;
    private View courseContainer;
    private LinearLayout cityContainer;
    private YQTargetInfo targetInfo;
    private YQTargetInfoInProgress targetInfoInProgress;
    private YQFlowLayout segmentLayout;
    private YQFlowLayout courseLayout;
    private TargetInfoCallback callback;
    /**
     * Assigned only in the fallback branch of bindBuyButton and null otherwise. In that case
     * confirmSelection's group-buying check fails and, when no other flag is set, it falls through
     * to buyCourse.
     */
    private YQCourse.Status buyStatus;
    /**
     * Starts true in bindBuyButton and is cleared for the reward and has-VIP-target-info
     * arguments. The buy button passes it to confirmSelection, and onDismiss reports it as the
     * proceed flag.
     */
    private boolean proceedEnabled;
    /**
     * provinceNames is filled once in initViews. cityNames is replaced in loadCities by the list
     * belonging to the matching province.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * Read from TARGET_CONFIRM. It only matters for purchasable statuses, where it turns the buy
     * label into the ok text.
     */
    private boolean confirmRequired;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void confirmSelection(final boolean proceed) {
        // onDismiss also needs targetInfoInProgress, so here the dialog closes without any
        // callback.
        if (targetInfoInProgress == null) {
            dismiss();
            return;
        }

        if (segmentLayout != null) {
            if (TextUtils.isEmpty(segmentLayout.getSelectedValue())) {
                courseDetailsActivity.showToast(courseDetailsActivity.getString(R.string.choose_period));
                return;
            }

            targetInfoInProgress.setSegment(segmentLayout.getSelectedValue());
        }

        // courseContainer is GONE when setFilter threw for the chosen segment. Both this case and
        // a missing subject layout store an empty subject.
        if (courseLayout != null && courseContainer.getVisibility() != View.GONE) {
            // The segment value is known to be non-empty here because it passed the check above.
            // For the kindergarten segment, the subject is required and stored only when the
            // course list contains that specific entry. Otherwise the subject field keeps whatever
            // it held before.
            if (segmentLayout != null && segmentLayout.getSelectedValue().equals(courseDetailsActivity.getString(R.string.kindergarten))) {
                if (targetInfo != null && !targetInfo.getCourses().isEmpty() && targetInfo.getCourses().contains("幼教")) {
                    if (TextUtils.isEmpty(courseLayout.getSelectedValue())) {
                        courseDetailsActivity.showToast(courseDetailsActivity.getString(R.string.choose_subject));
                        return;
                    }

                    targetInfoInProgress.setCourse(courseLayout.getSelectedValue());
                }
            } else {
                if (TextUtils.isEmpty(courseLayout.getSelectedValue())) {
                    courseDetailsActivity.showToast(courseDetailsActivity.getString(R.string.choose_subject));
                    return;
                }

                targetInfoInProgress.setCourse(courseLayout.getSelectedValue());
            }
        } else {
            targetInfoInProgress.setCourse("");
        }

        if (provinceLayout != null) {
            if (TextUtils.isEmpty(provinceLayout.getSelectedValue())) {
                courseDetailsActivity.showToast(courseDetailsActivity.getString(R.string.choose_area));
                return;
            }
            targetInfoInProgress.setProvince(provinceLayout.getSelectedValue());


            // The city is validated only while its section is visible. loadCities hides that
            // section when the chosen province has no cities.
            if (cityLayout != null && cityContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(provinceLayout.getSelectedValue())) {
                if (TextUtils.isEmpty(cityLayout.getSelectedValue())) {
                    courseDetailsActivity.showToast(courseDetailsActivity.getString(R.string.choose_city));
                    return;
                }
                targetInfoInProgress.setCity(cityLayout.getSelectedValue());
            }
        }

        if (proceed) {
            // The agreement path also calls onProtocolBuy, but passes false because
            // protocolBuyClicked is unset.
            if (protocolBuyClicked || agreementClicked) {
                courseDetailsActivity.onProtocolBuy(protocolBuyClicked);
            } else if (vipEntryClicked) {
                courseDetailsActivity.addVipCourse(true);
            } else {
                // buyStatus is null unless bindBuyButton took its fallback branch, so group buying
                // is only chosen for that status.
                if (buyStatus == YQCourse.Status.COURSE_ON_GROUP_BUYING) {
                    courseDetailsActivity.goCollage();
                } else {
                    courseDetailsActivity.trackBuyClick();
                    courseDetailsActivity.buyCourse(2);
                }
            }
        }

        confirmed = true;
        dismiss();
    }

    /**
     * Returns true when options is empty or when it holds an exact match. For example, ("A", [])
     * and ("A", ["A","B"]) give true, while ("A", ["B"]) gives false.
     */
    private boolean matchesOrEmpty(final String province, List<String> options) {
        if (options.size() == 0) {
            return true;
        }
        for (String option : options) {
            if (option.equals(province)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A single listener shared by all four flow layouts and told apart by key. There is no
     * CITY_KEY branch: the city choice is read from cityLayout when confirming or dismissing.
     */
    private YQFlowLayout.OnTagItemClickListener tagClickListener = new YQFlowLayout.OnTagItemClickListener() {
        @Override
        public void onTagItemClick(final String key, final String value) {
            if (SEGMENT_KEY.equals(key)) {
                // setFilter runs before the container is shown. If it throws, the subject section
                // is hidden, and both confirmSelection and onDismiss then treat the subject as
                // empty.
                try {
                    if (courseLayout != null) {
                        courseLayout.setFilter(value);
                        courseContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    if (courseLayout != null) {
                        courseContainer.setVisibility(View.GONE);
                    }
                }
            }

            // Picking a subject before a segment undoes the subject choice and asks for the
            // segment first.
            if (COURSE_KEY.equals(key) && segmentLayout != null && courseLayout != null && TextUtils.isEmpty(segmentLayout.getSelectedValue())) {
                courseLayout.clearSelection();
                courseDetailsActivity.showToast(courseDetailsActivity.getString(R.string.choose_period_first));
                return;
            }
            // Stores the province at once, clears any city chosen for the old province, and
            // rebuilds the city tags.
            if (PROVINCE_KEY.equals(key)) {
                targetInfoInProgress.setProvince(value);

                cityLayout.setSelectedValue(null);
                loadCities(value);
            }
        }
    };


    /**
     * Reorders the given list in place and returns that same list. For example, "C" in
     * ["A","B","C"] matches at index 2, is removed and reinserted at 0, giving ["C","A","B"]. A
     * target that is not in the list leaves it unchanged.
     */
    private List<String> moveToFront(String targetItem, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(targetItem)) {
                list.remove(targetItem);
                list.add(0, targetItem);
            }
        }
        return list;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindBuyButton() {
        String textButton;
        proceedEnabled = true;

        if (getArguments().getBoolean("TARGET_SHOW_REWARD", false)) {
            textButton = courseDetailsActivity.getString(R.string.ok);
            buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyImmediatelyBackground().resourceId));
            proceedEnabled = false;
        } else if (getArguments().getBoolean("ARG_CLICK_SEE_AGREEMENT", false)) {
            agreementClicked = true;
            textButton = courseDetailsActivity.getString(R.string.see_protocol);
            buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyBackground().resourceId));
        } else if (getArguments().getBoolean("ARG_CLICK_PROTOCOL_BUY", false)) {
            protocolBuyClicked = true;
            textButton = courseDetailsActivity.getString(R.string.protocol_buy);
            buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyBackground().resourceId));
        } else if (getArguments().getBoolean("ARG_CLICK_VIP_ENTRY", false)) {
            vipEntryClicked = true;
            textButton = courseDetailsActivity.getString(R.string.read_class_immediately);
            buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyImmediatelyBackground().resourceId));
        } else if (getArguments().getBoolean("ARG_CLICK_HAS_VIP_TARGET_INFO", false)) {
            textButton = courseDetailsActivity.getString(R.string.ok);
            buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyImmediatelyBackground().resourceId));
            proceedEnabled = false;
        } else {
            // Reached only when no earlier flag is set. Callers must supply this serializable
            // status, because switching on a null enum throws.
            buyStatus = (YQCourse.Status) getArguments().getSerializable("TARGET_SET_LESSON_BUY_TEXT");
            buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyBackground().resourceId));
            buyButton.setTextColor(ContextCompat.getColor(courseDetailsActivity, ThemeViewHelper.getInstance().resolveThemeValue(courseDetailsActivity, R.attr.color_ffffff_f3f3f3).resourceId));

            switch (buyStatus) {
                // Falls through, so both local add statuses get the add-course label.
                case LOCAL_NO_PRIVILEGE_ADD:

                case LOCAL_NO_ORDER_ADD:
                    textButton = getString(R.string.add_course);
                    break;
                case COURSE_NOVICE_TRYING:
                case COURSE_PRIVILEGE_USER_HAS:
                case COURSE_BUY_PRICE:
                    textButton = courseDetailsActivity.getString(R.string.to_buy);
                    // The purchasable statuses mark purchaseStarted. With TARGET_CONFIRM set, the
                    // label becomes the ok text instead of the buy text.
                    if (confirmRequired)
                        textButton = courseDetailsActivity.getString(R.string.ok);
                    purchaseStarted = true;
                    break;
                case COURSE_BEYOND_SALE_TIME:
                    // Sale ended and sold out both disable the button and use the right-side
                    // background, whose shape depends on showLessonList.
                    buyButton.setEnabled(false);
                    buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyRightBackground().resourceId));
                    textButton = courseDetailsActivity.getString(R.string.sale_end);
                    break;
                case COURSE_HAS_FULL:
                    buyButton.setEnabled(false);
                    buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyRightBackground().resourceId));
                    textButton = courseDetailsActivity.getString(R.string.sale_out);
                    break;


                case COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE:
                case COURSE_NOT_ON_SALE_NO_PRIVILEGE:
                case COURSE_NOT_ON_SALE_HAD_PRIVILEGE:
                    // Courses that are not on sale hide the buy button entirely and give the
                    // lesson-list button the immediate-buy shape attribute.
                    buyButton.setEnabled(false);
                    buyButton.setVisibility(View.GONE);
                    ThemeViewHelper.getInstance().setViewBackgroundByAttr(getActivity(), seeLessonListButton, R.attr.fra_target_info_buy_immediately_button_shape);
                    textButton = "";
                    break;
                case COURSE_ON_GROUP_BUYING:
                    textButton=courseDetailsActivity.getString(R.string.collage_progress);
                    break;
                case LOCAL_HAD_PRIVILEGE_ADD:
                    textButton = courseDetailsActivity.getString(R.string.ok);
                    break;


                default:
                    // Any status not listed above is labelled as free.
                    textButton = courseDetailsActivity.getString(R.string.free);
            }
        }
        buyButton.setText(textButton);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initViews(View rootView) {

        // The close, lesson-list and buy buttons all send their taps to onClick.
        rootView.findViewById(R.id.close).setOnClickListener(this);
        seeLessonListButton = rootView.findViewById(R.id.see_lesson_list);
        seeLessonListButton.setOnClickListener(this);

        buyButton = rootView.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        // showLessonList still holds its default false at this point. For most argument
        // combinations bindBuyButton replaces this background afterwards.
        buyButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getBuyBackground().resourceId));
        seeLessonListButton.setBackground(ContextCompat.getDrawable(courseDetailsActivity, getScoreTextBackground().resourceId));

        YQCourse course = courseDetailsActivity.getCourseQuery();

        // Without a course, the method returns before anything else is bound. targetInfoInProgress
        // stays null, so confirmSelection only dismisses, and the lesson-list visibility step at
        // the end is skipped.
        if (course == null) {
            courseDetailsActivity.showToastRes(R.string.exception_data);
            return;
        }
        // Read before bindBuyButton, because its background choices depend on both flags.
        showLessonList = getArguments().getBoolean("TARGET_SHOW_LESSON_LIST", false);
        confirmRequired = getArguments().getBoolean("TARGET_CONFIRM", false);

        bindBuyButton();

        targetInfo = course.getCourseData().getTargetInfo();
        targetInfoInProgress = getArguments().getParcelable(TARGET_INFO_ARG);
        // The segment and subject sections are made visible only here, and only when both the
        // course target info and the passed-in selection exist.
        if (targetInfoInProgress != null && targetInfo != null) {
            if (!targetInfo.getSegments().isEmpty()) {
                rootView.findViewById(R.id.layout_segment).setVisibility(View.VISIBLE);
                segmentLayout = rootView.findViewById(R.id.segments);
                segmentLayout.setTagBackgroundFromValue(getExtraInfoBackground());
                segmentLayout.setSelectedValue(targetInfoInProgress.getSegment());
                segmentLayout.setOnTagItemClickListener(tagClickListener);
                segmentLayout.setTags(targetInfo.getSegments());
                segmentLayout.setKey(SEGMENT_KEY);
            }
            if (!targetInfo.getCourses().isEmpty()) {
                courseContainer = rootView.findViewById(R.id.layout_course);
                courseContainer.setVisibility(View.VISIBLE);
                courseLayout = rootView.findViewById(R.id.courses);
                courseLayout.setTagBackgroundFromValue(getExtraInfoBackground());
                courseLayout.setSelectedValue(targetInfoInProgress.getCourse());
                courseLayout.setOnTagItemClickListener(tagClickListener);
                courseLayout.setTags(targetInfo.getCourses());
                courseLayout.setAllTags(targetInfo.getCourses());
                courseLayout.setKey(COURSE_KEY);

                // The subject tags start filtered by the previously stored segment. A throw hides
                // the subject section, as it does on a segment tap.
                try {
                    courseLayout.setFilter(targetInfoInProgress.getSegment());
                } catch (Exception ex) {
                    courseContainer.setVisibility(View.GONE);
                }
            }
        }
        // The province and city sections are skipped when there is no province data or no
        // selection to fill.
        if (targetInfo == null || targetInfo.getProvinceCity().isEmpty() || targetInfoInProgress == null) {
        } else {
            rootView.findViewById(R.id.layout_province).setVisibility(View.VISIBLE);
            provinceLayout = rootView.findViewById(R.id.provinces);
            provinceLayout.setTagBackgroundFromValue(getExtraInfoBackground());
            provinceLayout.setSelectedValue(targetInfoInProgress.getProvince());
            provinceLayout.setOnTagItemClickListener(tagClickListener);

            // Collects the province names in the order the target info lists them.
            for (int i = 0; i < targetInfo.getProvinceCity().size(); i++) {
                provinceNames.add(targetInfo.getProvinceCity().get(i).getProvince());
            }

            // A previously chosen province is moved to the front of the tags.
            if (!TextUtils.isEmpty(targetInfoInProgress.getProvince())) {
                List<String> provinceNames = moveToFront(targetInfoInProgress.getProvince(), this.provinceNames);
                provinceLayout.setTags(provinceNames);
            } else {
                provinceLayout.setTags(provinceNames);
            }

            provinceLayout.setKey(PROVINCE_KEY);

            cityContainer = rootView.findViewById(R.id.layout_city);
            cityLayout = rootView.findViewById(R.id.city);

            cityLayout.setTagBackgroundFromValue(getExtraInfoBackground());
            cityLayout.setOnTagItemClickListener(tagClickListener);
            // With a stored province, its city is preselected and that province's cities are
            // loaded. With no stored province, the city tags are left unset until a province is
            // tapped.
            if (targetInfoInProgress.getProvince() != null) {
                cityLayout.setSelectedValue(targetInfoInProgress.getCity());
                loadCities(targetInfoInProgress.getProvince());
            }
        }
        if (showLessonList) {
            seeLessonListButton.setVisibility(View.VISIBLE);
        } else {
            seeLessonListButton.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the city list of the first province whose name equals newValue. If none matches,
     * cityNames keeps its previous list. A null or empty list clears the city choice and hides the
     * section. Otherwise the section is shown, and any stored city is moved to the front of that
     * list in place.
     */
    private void loadCities(String newValue) {
        for (int i = 0; i < targetInfo.getProvinceCity().size(); i++) {
            if (targetInfo.getProvinceCity().get(i).getProvince().equals(newValue)) {
                cityNames = targetInfo.getProvinceCity().get(i).getCity();
                break;
            }
        }
        if (cityNames == null || cityNames.size() == 0) {
            cityLayout.setSelectedValue(null);
            cityContainer.setVisibility(View.GONE);
        } else {
            cityContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(targetInfoInProgress.getCity())) {
                List<String> cityNames = moveToFront(targetInfoInProgress.getCity(), this.cityNames);
                cityLayout.setTags(cityNames);
            } else {
                cityLayout.setTags(cityNames);
            }
        }

        // The key is set on every call, even when the section ends up hidden.
        cityLayout.setKey(CITY_KEY);
    }

    /**
     * With the lesson list hidden this uses the normal right-side shape. With the lesson list
     * shown it uses the gray one, which is the opposite of getBuyBackground's mapping.
     */
    private TypedValue getBuyRightBackground() {
        if (!showLessonList) {
            return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.fra_target_info_buy_button_right_shape);
        } else {
            return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.fra_target_info_buy_gray_button_right_shape);
        }
    }

    /**
     * Resolves the attribute from the activity theme directly. requireNonNull throws if the
     * fragment is no longer attached.
     */
    @SuppressLint("NewApi")
    protected TypedValue getExtraInfoBackground() {
        TypedValue outputValue = new TypedValue();
        Objects.requireNonNull(getActivity()).getTheme().resolveAttribute(R.attr.act_extra_info_bg, outputValue, true);
        return outputValue;
    }

    /**
     * Uses the right-side shape when the lesson-list button sits beside the buy button, and the
     * standalone shape otherwise.
     */
    protected TypedValue getBuyBackground() {
        if (showLessonList) {
            return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.fra_target_info_buy_button_right_shape);
        } else {
            return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.fra_target_info_buy_button_shape);
        }
    }

    protected TypedValue getBuyImmediatelyBackground() {
        if (showLessonList) {
            return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.fra_target_info_buy_immediately_button_right_shape);
        } else {
            return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.fra_target_info_buy_immediately_button_shape);
        }
    }

    /**
     * Must be set before the dialog is dismissed, because onDismiss reports nothing without a
     * callback.
     */
    public void setCallback(TargetInfoCallback callback) {
        this.callback = callback;
    }


    protected TypedValue getScoreTextBackground() {
        return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.fra_dialog_score_text);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be YQCourseDetailsActivity, otherwise the cast throws. Every confirm and
        // purchase step calls into this reference.
        courseDetailsActivity = (YQCourseDetailsActivity) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.see_lesson_list:
                seeLessonListClicked = true;
                // Validates and saves the selection, but passes false so no purchase action runs.
                confirmSelection(false);
                break;
            case R.id.buy:
                YQBaseActivity baseActivity = courseDetailsActivity;
                // When the activity's isPrivacyAgreed flag is true, the tap goes to
                // interceptBasicWithActivity with code 998, and nothing is validated or confirmed.
                // Only when the flag is false does confirmSelection run, with proceedEnabled
                // deciding whether a purchase path follows.
                if (baseActivity.isPrivacyAgreed) {
                    baseActivity.interceptBasicWithActivity(baseActivity, 998);
                } else {
                    confirmSelection(proceedEnabled);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Configures the dialog window before the view is inflated. Android requires
        // requestFeature to be called before content is added to a window.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // A colour of 0 makes the window background fully transparent, so only the inflated
        // layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The content frame is passed as parent so the layout params resolve, but attachToRoot is
        // false because the fragment returns the view itself.
        View rootView = inflater.inflate(R.layout.fragment_course_detail_target, (ViewGroup) getDialog().getWindow().findViewById(Window.ID_ANDROID_CONTENT), false);

        if (null != this.getDialog()) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Full screen width and 60% of its height. For example, a 1080×2000 display gives a
            // 1080×1200 dialog.
            this.getDialog().getWindow().setLayout(dm.widthPixels, (int) (0.6 * dm.heightPixels));
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including close and outside touch. It copies the current
        // picker state without any validation, so unconfirmed dismissals still report partial
        // choices, with confirmed left false.
        if (callback != null && targetInfoInProgress != null) {
            if (segmentLayout != null) {
                targetInfoInProgress.setSegment(segmentLayout.getSelectedValue());
            }
            if (courseLayout != null) {
                // Matches confirmSelection: a hidden or missing subject section reports an empty
                // subject.
                if (courseContainer.getVisibility() != View.GONE) {
                    targetInfoInProgress.setCourse(courseLayout.getSelectedValue());
                } else {
                    targetInfoInProgress.setCourse("");
                }
            } else {
                targetInfoInProgress.setCourse("");
            }

            if (provinceLayout != null) {
                targetInfoInProgress.setProvince(provinceLayout.getSelectedValue());
                if (cityLayout != null) {
                    targetInfoInProgress.setCity(cityLayout.getSelectedValue());
                }

            }

            // proceedEnabled is reported as is, even when the user never confirmed.
            callback.onTargetInfoResult(targetInfoInProgress, proceedEnabled, confirmed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Receives the updated selection, whether the buy action may proceed, and whether
     * confirmSelection completed.
     */
    public interface TargetInfoCallback {
        void onTargetInfoResult(final YQTargetInfoInProgress _targetInfoInProgress, final boolean _proceed, final boolean _confirmed);
    }
}
