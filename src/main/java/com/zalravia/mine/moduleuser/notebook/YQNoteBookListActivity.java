/*
 * Lists the user's notes from StudyDataManager and, through ARouter, opens either a note's detail
 * screen (request 79) or its question screen (request 80). Results coming back update or remove
 * the selected entry, write the list back to StudyDataManager and collect the ids of removed notes
 * in deletedIds. Leaving the screen returns those ids as "INTENT_NOTE_DELETE_IDS" whenever there
 * are any. When there is exactly one note, its detail opens at once, and the list finishes as soon
 * as a result for request 79 or 80 comes back.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Route(path = "/mine/note_book_list")
public class YQNoteBookListActivity extends YQBaseActivity{

    /**
     * Backs the adapter, which is built with this list; onActivityResult edits it and then
     * notifies the adapter.
     */
    private List<NotesBookListModel> notes = new ArrayList<>();
    /**
     * Ids of notes removed on this screen; they are sent back only when the list is non-empty.
     */
    private ArrayList<Integer> deletedIds = new ArrayList<>();
    private YQLatestAdapter noteAdapter;
    /**
     * Position of the note last opened. It stays -1 until a note is opened, and onActivityResult
     * ignores results while it is -1.
     */
    private int selectedIndex = -1;
    /**
     * Set only when onCreate opens the single note directly.
     */
    private boolean returnAfterDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_list);

        List<NotesBookListModel> noteBookList = StudyDataManager.getInstance().getNotesBooks();
        if (noteBookList != null) {
            // selectedIndex is set to 0 before navigating so the returning result can be matched
            // to that note.
            if (noteBookList.size() == 1) {
                this.selectedIndex = 0;
                this.returnAfterDetail = true;

                ARouter.getInstance().build("/mine/note_book_detail")
                        .withParcelable("notesBean", noteBookList.get(0))
                        .navigation(this, 79);
            }

            this.notes.addAll(noteBookList);
        }

        initViews();
    }

    private void initViews() {
        this.initToolbar();

        TypedValue typedValue = new TypedValue();
        Theme theme = this.getTheme();
        theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);

        this.setToolbarBackground(typedValue.resourceId);
        this.initToolbarTitle();

        RecyclerView recyclerView = this.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.noteAdapter = new YQLatestAdapter(this.notes);
        recyclerView.setAdapter(this.noteAdapter);
        this.noteAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_note_book, null));
        // The whole list comes from StudyDataManager in onCreate, so there is no paging.
        this.noteAdapter.setEnableLoadMore(false);

        // A child-view click opens the note's question and a row click opens its detail; both
        // record the position first because onActivityResult relies on it.
        this.noteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                YQNoteBookListActivity.this.selectedIndex = position;
                YQNoteBookListActivity.this.openQuestionForNote();
            }
        });

        this.noteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YQNoteBookListActivity.this.selectedIndex = position;

                NotesBookListModel notesBookListModel = YQNoteBookListActivity.this.notes.get(position);
                ARouter.getInstance().build("/mine/note_book_detail")
                        .withParcelable("notesBean", notesBookListModel)
                        .navigation(YQNoteBookListActivity.this, 79);
            }
        });
    }

    /**
     * Looks up the selected note's question by id. A missing question, or one with status 1, shows
     * the question_delete_text toast; otherwise the question screen opens with request 80.
     */
    public void openQuestionForNote() {
        if (!NetworkUtils.isConnected()) {
            this.showToast(this.getResources().getString(R.string.no_network_message));
            return;
        }

        JSONArray jsonArray = new JSONArray();

        jsonArray.put(this.notes.get(this.selectedIndex).getQuestionId());
        Injection.provideMapLevelRepository().getQuestionByIds(jsonArray, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> yqQuestion) {
                if (yqQuestion == null || yqQuestion.isEmpty()) {
                    YQNoteBookListActivity.this.showToast(YQNoteBookListActivity.this.getResources().getString(R.string.question_delete_text));
                } else {
                    if (yqQuestion.get(0).getStatus() == 1) {
                        YQNoteBookListActivity.this.showToast(YQNoteBookListActivity.this.getResources().getString(R.string.question_delete_text));
                    } else {
                        ARouter.getInstance().build("/mine/note_nook_question_detail")
                                .withParcelable("questionStr", yqQuestion.get(0))
                                .navigation( YQNoteBookListActivity.this, 80);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                YQNoteBookListActivity.this.showToast(YQNoteBookListActivity.this.getResources().getString(R.string.no_network_message));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // When notes were removed, the toolbar item returns their ids and finishes instead of
        // running the default handling.
        if (!this.deletedIds.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_NOTE_DELETE_IDS", this.deletedIds);
            this.setResult(Activity.RESULT_OK, intent);

            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        if (!this.deletedIds.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_NOTE_DELETE_IDS", this.deletedIds);
            this.setResult(Activity.RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the two requests this screen starts, and only after a note has been
        // selected.
        if ((requestCode != 79 && requestCode != 80) || this.selectedIndex == -1) {
            return;
        }

        // Result code 81 removes the selected note and records its id.
        if (resultCode == 81) {
            this.deletedIds.add(this.notes.get(this.selectedIndex).getId());
            this.notes.remove(this.selectedIndex);

            this.noteAdapter.notifyDataSetChanged();
            StudyDataManager.getInstance().setNotesBooks(this.notes);
        } else if (resultCode == 80 && data != null) {
            NotesBookListModel selectedNote = this.notes.get(this.selectedIndex);
            NotesBookListModel note = data.getParcelableExtra("notesBean");

            if (note != null) {
                // Fields are copied into the existing object, so the list keeps the same instance
                // and only that row needs refreshing.
                selectedNote.setId(note.getId());
                selectedNote.setImageUrl(note.getImageUrl());
                selectedNote.setKnowledgeId(note.getKnowledgeId());
                selectedNote.setNote(note.getNote());
                selectedNote.setUpdateTime(note.getUpdateTime());
                selectedNote.setQuestionId(note.getQuestionId());

                this.noteAdapter.notifyItemChanged(this.selectedIndex);
            } else {
                this.deletedIds.add(this.notes.get(this.selectedIndex).getId());
                this.notes.remove(this.selectedIndex);

                this.noteAdapter.notifyDataSetChanged();
            }
            StudyDataManager.getInstance().setNotesBooks(this.notes);
        }

        // In the single-note case, the list closes after any result for request 79 or 80 and
        // passes on any removed ids.
        if (this.returnAfterDetail) {
            if (!this.deletedIds.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_NOTE_DELETE_IDS", this.deletedIds);
                this.setResult(Activity.RESULT_OK, intent);
            }

            this.finish();
        }
    }

}
