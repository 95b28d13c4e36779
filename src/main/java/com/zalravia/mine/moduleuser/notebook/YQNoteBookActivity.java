/*
 * Hosts the note book screen: a two-button radio group switches a pager between the latest-notes
 * fragment (page 0) and the knowledge fragment (page 1). The checked button is shown in bold.
 * onCreate logs page events, sets the layout, then calls initTabs, which needs the content view to
 * exist before its findViewById calls. The fragments start detail screens through ARouter with
 * this activity as the context, so the results arrive here and are forwarded to both fragments.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.view.YQViewPager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mine/note_book")
public class YQNoteBookActivity extends YQBaseActivity {
    private RadioGroup titleGroup;
    private RadioButton latestButton;
    private RadioButton classificationButton;
    private YQViewPager viewPager;
    private YQLatestFragment latestFragment;
    private YQUserNoteKnowledgeFragment knowledgeFragment;

    private YQNoteBookPageAdapter pageAdapter;

    private void initTabs() {
        titleGroup = findViewById(R.id.rg_title);
        latestButton = findViewById(R.id.rb_latest);
        classificationButton = findViewById(R.id.rb_classification);
        // The listener reads viewPager, which is only assigned further down; this works because it
        // runs on user taps, after initTabs has finished.
        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_latest) {
                    latestButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    classificationButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    viewPager.setCurrentItem(0);
                } else {
                    latestButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    classificationButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    viewPager.setCurrentItem(1);
                }
            }
        });
        findViewById(R.id.iv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = findViewById(R.id.viewpager);
        viewPager.setScroll(false);
        List<Fragment> fragmentList = new ArrayList<>();
        // The order of this list sets the page indices 0 and 1 that the radio listener selects.
        latestFragment = new YQLatestFragment();
        knowledgeFragment = YQUserNoteKnowledgeFragment.newInstance();
        fragmentList.add(latestFragment);
        fragmentList.add(knowledgeFragment);

        pageAdapter = new YQNoteBookPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments get every result. The latest fragment treats any code other than 79 or 80
        // as a batch edit, so such results also resync its list.
        latestFragment.onActivityResult(requestCode, resultCode, data);
        knowledgeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both events are logged before the layout is inflated.
        trackPageEvent("page_id", 8700);
        trackPageEvent("my_ab_test",
                PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0));
        setContentView(R.layout.activity_note_book);
        initTabs();
    }
}
