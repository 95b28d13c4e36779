/*
 * Hosts a two-page swiper, with Word documents on page 0 and PDFs on page 1, each page a
 * YQFileListFragment, and MagicIndicator tabs bound to it. The list fragments call back here: when
 * a user unchecks a file, resetUploadSelection asks the activity to drop its chosen file.
 * selectFile and clearAllSelections reach into both lists, so initView must have run first,
 * because it sets both list fields.
 */
package com.zalravia.lessonlist.homework.upload;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alsavik.questionbank.R;
import com.zalravia.base.adapter.YQBasePagerAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.logicprocessor.model.common.YQFileInfo;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class YQHomeWorkSelectFragment extends YQBaseFragment implements ViewPager.OnPageChangeListener {

    private View rootView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private YQUploadHomeworkActivity activity;

    private YQFileListFragment docFragment;
    private YQFileListFragment pdfFragment;

    public static YQHomeWorkSelectFragment newInstance() {

        Bundle args = new Bundle();

        YQHomeWorkSelectFragment fragment = new YQHomeWorkSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        magicIndicator = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.view_pager);
        // titles and fragments are filled in the same order, so tab n carries the label for page
        // n. Adding a page means adding to both lists.
        final List<String> titles = new ArrayList<>();
        titles.add(getActivity().getResources().getString(com.zalravia.R.string.word_file));
        titles.add(getActivity().getResources().getString(com.zalravia.R.string.pdf_file));

        List<YQFileListFragment> fragments = new ArrayList<>();
        docFragment = YQFileListFragment.newInstance("doc");
        pdfFragment = YQFileListFragment.newInstance("pdf");
        fragments.add(docFragment);
        fragments.add(pdfFragment);
        // The adapter gets the activity's support fragment manager rather than this fragment's
        // child manager.
        YQBasePagerAdapter adapter = new YQBasePagerAdapter(getActivity().getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // One TypedValue is reused for every theme lookup below. Each resolveAttribute call
        // overwrites it, so resourceId is read right after each call.
        final TypedValue typedValue = new TypedValue();

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                getActivity().getTheme().resolveAttribute(com.zalravia.R.attr.color_4bcbbe_e0e0e0_44b6fe_e0e0e0, typedValue, true);
                indicator.setColors(ContextCompat.getColor(getActivity(), typedValue.resourceId));
                // MODE_EXACTLY keeps the line at the fixed width set below instead of the tab
                // width: a bar 11 dp wide and 3 dp high, with corners rounded by 2 dp.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 11));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                YQScaleTransitionPagerTitleView clipPagerTitleView = new YQScaleTransitionPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(position));
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Each of the two tabs takes half the screen width, for example 540 px per tab on
                // a display 1080 px wide.
                clipPagerTitleView.setWidth(displayMetrics.widthPixels / 2);
                clipPagerTitleView.setTextSize(16);
                getActivity().getTheme().resolveAttribute(com.zalravia.R.attr.color_666666_7c7c7c, typedValue, true);
                clipPagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
                getActivity().getTheme().resolveAttribute(com.zalravia.R.attr.color_222222_e0e0e0, typedValue, true);
                clipPagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
                clipPagerTitleView.setMinScale(0.9f);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the indicator follows through the
                        // binding at the end of initView.
                        viewPager.setCurrentItem(position);
                    }
                });
                return clipPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Keeps the indicator in step with the pager's scrolling and page changes, so the tab
        // highlight and the line track swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Unchecks every row in both lists without telling the activity.
     */
    public void clearAllSelections() {
        docFragment.clearSelection();
        pdfFragment.clearSelection();
    }


    /**
     * Reports the file to the activity with true, then unchecks the other list. Which list is
     * cleared depends on whether ".pdf" appears anywhere in the path: /sdcard/a.pdf clears the
     * Word list, and /sdcard/b.docx clears the PDF list.
     */
    public void selectFile(YQFileInfo fileInfo) {
        boolean isAdd = true;
        activity.onFileSelected(fileInfo, isAdd);
        if (fileInfo.getPath().contains(".pdf")) {
            docFragment.clearSelection();
        } else {
            pdfFragment.clearSelection();
        }
    }

    public void resetUploadSelection() {
        // Called from YQFileListFragment when the user unchecks the file that was chosen.
        activity.resetSelectedFile();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than YQUploadHomeworkActivity makes this cast throw ClassCastException.
        activity = (YQUploadHomeworkActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.zalravia.R.layout.fragment_homework_select, container, false);
        // initView runs only after rootView is inflated, since every view lookup goes through it.
        initView();
        return rootView;
    }

    /**
     * These three page-change callbacks, registered in initView, do nothing. Tab state is kept in
     * step by ViewPagerHelper.bind instead.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
