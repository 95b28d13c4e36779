/*
 * Shows the user's notes grouped under a knowledge-point tree in a ListView. The tree and a flat
 * note list are loaded once from the user repository when the view is created. Each directory's
 * count and note list are built from its own matching notes plus those of its descendants, and
 * directories left with no notes are pruned. Tapping a row sorts that directory's notes newest
 * first, passes them through StudyDataManager and opens the note list screen for a result.
 * Returned deletions or edits are applied to questionNotes and the tree is rebuilt in place.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQUserNoteKnowledgeTreeModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 知识点目录Fragment
 */

public class YQUserNoteKnowledgeFragment extends YQBaseFragment implements AdapterView.OnItemClickListener {

    //每一行的高度
    public static final int LEVEL_1_ITEM_HEIGHT = 70;
    /**
     * Row heights in dp. loadKnowledgeTree converts them to pixels, and only
     * updateFooterVisibility uses them, to estimate the list height without measuring views.
     */
    public static final int LEVEL_2_ITEM_HEIGHT = 54;
    public static final int LEVEL_3_ITEM_HEIGHT = 49;
    public static final int DEFAULT_ITEM_HEIGHT = 46;

    /**
     * Pixels left for the list below the fixed bars. It stays 0 until a load returns a non-empty
     * tree.
     */
    private int availableHeight = 0;

    /**
     * Pixel forms of the LEVEL_*_ITEM_HEIGHT constants, set in the same step as availableHeight.
     */
    private int level1Height;
    private int level2Height;
    private int level3Height;
    private int defaultHeight;

    private ListView listView;
    private View emptyView;
    private YQUserNoteKnowledgeListAdapter adapter;
    /**
     * Replaced on every load result and edited in place by rebuildKnowledgeTree.
     */
    private List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> knowledgeTree;

    /**
     * Flat source of every directory's notes. The onActivityResult handlers edit this list before
     * the tree is recounted from it.
     */
    private List<NotesBookListModel> questionNotes;
    private YQNoteBookActivity noteBookActivity;

    private View footerView;
    private View bottomView;

    private YQUserRepository userRepository;

    public static YQUserNoteKnowledgeFragment newInstance() {
        return new YQUserNoteKnowledgeFragment();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other Context
        // type.
        noteBookActivity = (YQNoteBookActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 从笔记列表中移除已删除的笔记
     * @param data 携带删除的笔记id列表
     */
    private void removeDeletedNotes(Intent data) {
        // Reads the ids deleted on the note list screen. A missing or empty list leaves
        // questionNotes unchanged.
        List<Integer> ids = data.getIntegerArrayListExtra("INTENT_NOTE_DELETE_IDS");

        if (ids == null || ids.isEmpty()) {
            return;
        }

        // Removing through the iterator avoids ConcurrentModificationException while walking the
        // list.
        Iterator<NotesBookListModel> notesIterator = questionNotes.iterator();

        while (notesIterator.hasNext()) {
            NotesBookListModel note = notesIterator.next();

            if (!ids.contains(note.getId())) {
                continue;
            }

            notesIterator.remove();
        }
    }

    /**
     * 删除没有笔记的目录。
     *
     * @param knowledge 目录
     */
    private void pruneEmptyKnowledge(YQUserNoteKnowledgeTreeModel.KnowledgeListBean knowledge) {
        // Depth first: grandchildren are pruned before the child's own count is checked. A child
        // with count 0 is removed even if children remain under it. Example: a child with count 0
        // and one grandchild with count 0 loses the grandchild in the recursive call, then is
        // removed itself.
        Iterator<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> iterator = knowledge.getKnowledgeList().iterator();

        while (iterator.hasNext()) {
            YQUserNoteKnowledgeTreeModel.KnowledgeListBean childKnowledge = iterator.next();

            if (!childKnowledge.getKnowledgeList().isEmpty()) {
                pruneEmptyKnowledge(childKnowledge);
            }

            if (childKnowledge.getCount() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取指定目录下的笔记总数和笔记列表
     *
     * @param knowledge 标签bean类型
     * @return 标签bean类型
     */
    private YQUserNoteKnowledgeTreeModel.KnowledgeListBean aggregateKnowledge(YQUserNoteKnowledgeTreeModel.KnowledgeListBean knowledge) {
        int count = 0;
        boolean hasSubTree = false;

        for (YQUserNoteKnowledgeTreeModel.KnowledgeListBean l : knowledge.getKnowledgeList()) {
            if (knowledge.getId() != l.getParentId() || knowledge.getRootId() != l.getRootId()) {
                continue;
            }

            // Recursing first makes each matching child's count and note list final before this
            // directory sums them. Only children whose parentId equals this id and whose rootId
            // matches are recursed into, but the summing loop below walks all children.
            aggregateKnowledge(l);
            hasSubTree = true;
        }

        List<NotesBookListModel> commonNotes = new ArrayList<>();

        // Direct notes are those whose knowledgeId equals this directory's id. Example: 2 direct
        // notes plus children with counts 3 and 1 give a count of 6.
        for (NotesBookListModel note : questionNotes) {
            if (knowledge.getId() == note.getKnowledgeId()) {
                count++;
                commonNotes.add(note);
            }
        }

        if (hasSubTree) {
            for (YQUserNoteKnowledgeTreeModel.KnowledgeListBean l : knowledge.getKnowledgeList()) {
                commonNotes.addAll(l.getQuestionNotes());
                count += l.getCount();
            }

            // Children with no notes are pruned later, so the last child that still has notes is
            // flagged as last; with child counts [4, 0], index 0 is flagged.
            markLastChild(knowledge.getKnowledgeList());
        }

        // Both values are overwritten, not added to, so each rebuild recomputes from the current
        // questionNotes.
        knowledge.setQuestionNotes(commonNotes);
        knowledge.setCount(count);

        return knowledge;
    }


    /**
     * 只标记最后一个仍有笔记的子目录为最后一行
     *
     * @param children 子目录列表
     */
    private void markLastChild(List<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> children) {
        YQUserNoteKnowledgeTreeModel.KnowledgeListBean last = null;

        for (YQUserNoteKnowledgeTreeModel.KnowledgeListBean child : children) {
            // Every flag is cleared first, so a child flagged on an earlier rebuild loses the flag
            // once a later sibling has notes or its own count drops to 0. Counts [2, 5, 0] flag
            // index 1. If all counts are 0, no child is flagged.
            child.setLast(false);

            if (child.getCount() != 0) {
                last = child;
            }
        }

        if (last != null) {
            last.setLast(true);
        }
    }

    /**
     * 重建笔记目录树
     */
    private void rebuildKnowledgeTree() {
        // Recounts only the top-level entries of knowledgeTree, editing that list in place.
        // Entries that are neither root-0 nor level 1 keep their previous count and are only
        // pruned.
        Iterator<YQUserNoteKnowledgeTreeModel.KnowledgeListBean> knowledgeIterator = knowledgeTree.iterator();

        while (knowledgeIterator.hasNext()) {
            YQUserNoteKnowledgeTreeModel.KnowledgeListBean l = knowledgeIterator.next();

            //如果RootId为0，表示RootId的笔记（无知识点id）
            if (l.getRootId() == 0) {
                // The root-0 entry collects the notes whose knowledgeId is 0. It skips
                // pruneEmptyKnowledge and is dropped only when it has no such notes and no
                // children.
                int count = 0;
                List<NotesBookListModel> commonNotes = new ArrayList<>();

                for (NotesBookListModel note : questionNotes) {
                    //无知识点
                    if (note.getKnowledgeId() != 0) {
                        continue;
                    }

                    count++;
                    commonNotes.add(note);
                }

                l.setCount(count);
                l.setQuestionNotes(commonNotes);

                if (l.getCount() == 0 && l.getKnowledgeList().isEmpty()) {
                    knowledgeIterator.remove();
                }
                continue;
            } else if (l.getLevel() == 1) {
                // A level-1 count is the sum of its children only. Notes whose knowledgeId equals
                // the level-1 id itself are not counted here.
                int count = 0;
                List<NotesBookListModel> commonNotes = new ArrayList<>();

                for (YQUserNoteKnowledgeTreeModel.KnowledgeListBean child : l.getKnowledgeList()) {
                    child = aggregateKnowledge(child);

                    commonNotes.addAll(child.getQuestionNotes());
                    count += child.getCount();
                }

                l.setCount(count);
                l.setQuestionNotes(commonNotes);

                // Same last-row rule as in aggregateKnowledge: the last child that still has
                // notes gets the flag.
                markLastChild(l.getKnowledgeList());
            }

            // Runs after the counts above are set, so children whose aggregated count is 0 are
            // removed.
            pruneEmptyKnowledge(l);

            // A top-level entry goes only when it has no notes and nothing left beneath it.
            if (l.getCount() == 0 && l.getKnowledgeList().isEmpty()) {
                knowledgeIterator.remove();
            }
        }
    }

    private void loadKnowledgeTree() {
        userRepository.getUserNoteKnowledgeTree(new YQICourseCallback<YQUserNoteKnowledgeTreeModel>() {
            @Override
            public void onSuccess(YQUserNoteKnowledgeTreeModel result) {
                knowledgeTree = result.getKnowledgeTree();
                questionNotes = result.getQuestionNotes();
                // An empty tree shows the empty view. The adapter is never created, so adapter
                // stays null for onActivityResult.
                if (knowledgeTree.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.GONE);
                } else {
                    //计算出视图总可用空间
                    availableHeight = ScreenUtils2.getInstance().getScreenHeight()
                            - ScreenUtils2.getInstance().getStatusBarHeight()
                            - AppConfig.getInstance().dpToPxApply(44)
                            - 2
                            - AppConfig.getInstance().dpToPxApply(52)
                            - ScreenUtils2.getInstance().getNavigationBarHeight();

                    level1Height = AppConfig.getInstance().dpToPxApply(LEVEL_1_ITEM_HEIGHT);
                    level2Height = AppConfig.getInstance().dpToPxApply(LEVEL_2_ITEM_HEIGHT);
                    level3Height = AppConfig.getInstance().dpToPxApply(LEVEL_3_ITEM_HEIGHT);
                    defaultHeight = AppConfig.getInstance().dpToPxApply(DEFAULT_ITEM_HEIGHT);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter is created on each successful load and receives the
                    // knowledgeTree list itself.
                    adapter = new YQUserNoteKnowledgeListAdapter(noteBookActivity);
                    adapter.setFragment(YQUserNoteKnowledgeFragment.this);
                    listView.setOnItemClickListener(YQUserNoteKnowledgeFragment.this);
                    adapter.setItems(knowledgeTree);
                    listView.setAdapter(adapter);
                    // The footer is added after setAdapter. updateFooterVisibility then decides
                    // whether it or bottomView shows.
                    listView.addFooterView(footerView);
                    updateFooterVisibility();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Empty lists keep the loops in onActivityResult from iterating null after a
                // failed load.
                knowledgeTree = new ArrayList<>();
                questionNotes = new ArrayList<>();
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_note_knowledge, null);
        listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_view);
        bottomView = view.findViewById(R.id.bottom_view);
        footerView = inflater.inflate(R.layout.footer_note_knowledge_list, null);
        // The repository must be set before loadKnowledgeTree uses it on the next line.
        userRepository = Injection.provideUserRepository();
        loadKnowledgeTree();
        return view;
    }

    public void updateFooterVisibility() {
        // Sums fixed per-level heights over every adapter item. Example: 2 level-1 rows and 3
        // level-2 rows total 2*level1Height + 3*level2Height, and levels other than 1 to 3 use
        // defaultHeight.
        int count = adapter.getCount();
        int height = 0;

        for (int i = 0; i < count; i++) {
            YQUserNoteKnowledgeTreeModel.KnowledgeListBean item = adapter.getItems().get(i);

            switch (item.getLevel()) {
                case 1:
                    height += level1Height;
                    break;
                case 2:
                    height += level2Height;
                    break;
                case 3:
                    height += level3Height;
                    break;
                default:
                    height += defaultHeight;
                    break;
            }
        }

        //如果列表总高度不小于可用高度，则显示尾部视图，否则显示底部占位视图
        if (height >= availableHeight) {
            footerView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's count belong to the footer row added to the ListView,
        // not to a directory.
        if (position >= adapter.getCount()) {
            return;
        }

        YQUserNoteKnowledgeTreeModel.KnowledgeListBean bean = adapter.getItem(position);

        // Sorts the directory's own note list in place, newest first. o2 minus o1 puts update
        // times 300 then 100.
        Collections.sort(bean.getQuestionNotes(), new Comparator<NotesBookListModel>() {
            @Override
            public int compare(NotesBookListModel o1, NotesBookListModel o2) {
                return o2.getUpdateTime() - o1.getUpdateTime();
            }
        });

        // The sorted list travels through StudyDataManager instead of the intent. Request code 82
        // routes the result to the first branch of onActivityResult.
        StudyDataManager.getInstance().setNotesBooks(bean.getQuestionNotes());
        ARouter.getInstance().build("/mine/note_book_list")
                .navigation(getActivity(), 82);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no result data there is nothing to apply, so the tree and lists stay as they are.
        if (data == null) {
            return;
        }

        // The note list screen returns the ids it deleted. They are removed from questionNotes,
        // then every top-level count is rebuilt.
        if (requestCode == 82) {
            removeDeletedNotes(data);
            rebuildKnowledgeTree();

            // adapter is null when the load failed or returned an empty tree. Then only the lists
            // are updated.
            if (adapter != null) {
                adapter.notifyDataSetChanged();

                // If the rebuild pruned every directory, the list is swapped for the empty view.
                if (adapter.getItems().isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.GONE);
                }
            }
        } else {
            // For any other request code, a single changed note comes back. Result code 81 deletes
            // the matching entry, and any other result copies its image url, note text and update
            // time onto that entry.
            NotesBookListModel bean = data.getParcelableExtra("notesBean");

            if (bean == null) {
                return;
            }

            Iterator<NotesBookListModel> notesIterator = questionNotes.iterator();

            while (notesIterator.hasNext()) {
                NotesBookListModel model = notesIterator.next();

                if (bean.getId() != model.getId()) {
                    continue;
                }

                if (resultCode == 81) {
                    notesIterator.remove();
                    continue;
                }

                model.setImageUrl(bean.getImageUrl());
                model.setNote(bean.getNote());
                model.setUpdateTime(bean.getUpdateTime());
            }

            //如果是删除请求
            if (resultCode == 81) {
                // Only a deletion changes counts, so only then is the tree rebuilt. Edits change
                // the shared note objects without notifying the adapter.
                rebuildKnowledgeTree();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();

                    if (adapter.getItems().isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
