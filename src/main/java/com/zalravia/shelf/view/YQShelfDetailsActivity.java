/*
 * Shows the shelf that ShelfManager currently holds. The header is one row from the shelf-list
 * adapter, and the courses go in a RecyclerView. Tapping a course routes to its details page.
 */
package com.zalravia.shelf.view;

import android.os.Bundle;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ShelfManager;
import com.zalravia.homeactivity.YQShelfListAdapter;
import com.zalravia.logicprocessor.model.course.shelf.YQShelf;
import com.zalravia.shelf.adapter.YQShelfCourseListAdapter;

import java.util.Collections;

/**
 * A course shelf opened from an ad or a link (YQAdsDeepLinkActivity puts it in ShelfManager before
 * it opens this screen): the shelf's name, price, buyers and teachers, and its courses; a course opens
 * its details.
 */
@Route(path = "/courseshelf/details")
public class YQShelfDetailsActivity extends YQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelf_details);
        initToolbarTitle();
        initActionBar();

        YQShelf shelf = ShelfManager.getInstance().getCurrentShelf();
        // Without a current shelf the screen closes at once, before anything is bound.
        if (shelf == null) {
            finish();
            return;
        }
        setTextTitleText(shelf.getName());

        YQShelfListAdapter shelfAdapter = new YQShelfListAdapter(this);
        // A one-element list lets the shelf-list adapter's row layout serve as this page's header.
        shelfAdapter.setItems(Collections.singletonList(shelf));
        ((ListView) findViewById(R.id.shelf_info)).setAdapter(shelfAdapter);

        YQShelfCourseListAdapter courseAdapter = new YQShelfCourseListAdapter(this);
        courseAdapter.setItems(shelf.getCourses());
        // Passes the course id and the inherited pageTitle as the forwarding tag.
        courseAdapter.setItemClickListener((course, position) -> ARouter.getInstance()
                .build("/course_details/details")
                .withInt("INTENT_COURSE_ID", course.getCourseData().getId())
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .navigation());
        RecyclerView courseList = findViewById(R.id.list);
        // A RecyclerView shows no items until it has a layout manager.
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.setAdapter(courseAdapter);
    }
}
