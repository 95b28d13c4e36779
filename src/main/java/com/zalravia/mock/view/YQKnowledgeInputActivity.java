package com.zalravia.mock.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.flutterBinding.base.YQBaseFlutterActivity;
import com.zalravia.flutterBinding.base.YQBaseFlutterFragment;

/**
 * Writes the knowledge summary of an exam (a mock exam's score page, a past paper's result, the
 * exam's comments) on its Flutter page; the posted comment goes back as FROM_QUESTION_COMMENT.
 */
@Route(path = "/mock/knowledge_summary")
public class YQKnowledgeInputActivity extends YQBaseFlutterActivity {

    private YQKnowledgeInputFragment knowledgeFragment;

    @Override
    public void initContent() {
        // One page: the fragment reads the extras itself.
    }

    @Override
    public YQBaseFlutterFragment createFragment(String type) {
        if (knowledgeFragment == null) {
            knowledgeFragment = new YQKnowledgeInputFragment();
        }
        return knowledgeFragment;
    }
}
