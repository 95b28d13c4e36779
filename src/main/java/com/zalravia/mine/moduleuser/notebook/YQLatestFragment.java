/*
 * Shows the user's notes newest first as a paged list, loading pageSize entries at a time from the
 * user repository and appending them to the notes list the adapter renders. Tapping a row opens
 * the note detail (request 79); tapping the row's "next" view loads the linked question and opens
 * its detail (request 80). onActivityResult then updates or removes the note at selectPostion, or,
 * for any other request code, drops deleted ids and refreshes entries from StudyDataManager.
 * offset and selectPostion carry state between these steps: load-more advances offset before each
 * request, and a failed request rolls it back.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQLatestEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class YQLatestFragment extends YQBaseFragment {
    private YQLatestAdapter adapter;
    private RecyclerView rvNote;
    /**
     * The same instance is handed to the adapter, so it must be changed in place and followed by a
     * notify call, never reassigned.
     */
    private List<NotesBookListModel> notes = new ArrayList<>();
    private int pageSize = 10;
    private int offset = 0;
    /**
     * -1 means no row has been tapped yet; the result handlers check it before indexing.
     */
    private int selectPostion = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, null);
        initRecyclerView(view);
        // Resetting to 0 makes onSuccess clear the list, so re-creating the view does not
        // duplicate notes.
        offset = 0;
        loadNotes(pageSize, offset);
        return view;
    }

    private void loadNotes(int pageSize, int offset) {
        hideProgressBar();
        Injection.provideUserRepository().getNoteTimeDesc(getActivity(),pageSize, offset, new YQICourseCallback<YQLatestEntity.NoteBookBeanModel>() {
            @Override
            public void onSuccess(YQLatestEntity.NoteBookBeanModel notesBeans) {
                // This reads the field, not the parameter; only a first page replaces the list,
                // and later pages append.
                if (YQLatestFragment.this.offset == 0) {
                    notes.clear();
                }
                // A null page stops the load-more spinner but leaves load-more enabled, so another
                // scroll can retry.
                if (notesBeans.getNotes() == null) {
                    adapter.loadMoreComplete();
                    adapter.notifyDataSetChanged();
                    dismissLoading();
                    return;
                }
                if (NetworkUtils.isNetworkAvailable()){
                    adapter.loadMoreComplete();
                    // A full page of 10 means more may follow; a shorter one, say 7, turns
                    // load-more off. The check uses the literal 10, which matches the initial
                    // pageSize.
                    adapter.setEnableLoadMore(notesBeans.getNotes().size() == 10 ? true : false);
                }else {
                    // Offline, load-more is switched off without calling loadMoreComplete, and the
                    // received notes are still appended.
                    adapter.setEnableLoadMore(false);
                }
                notes.addAll(notesBeans.getNotes());
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onFailure(ApiException apiException) {
                // Rolls the field back one page: a failed request for offset 20 resets it to 10,
                // so the next load-more asks for 20 again. A failed first page leaves it at 0.
                if (offset > 0) {
                    YQLatestFragment.this.offset = offset - pageSize;
                }
                adapter.loadMoreFail();
                dismissLoading();
                showToast(apiException.getMessage());
            }
        });
    }

    private void initRecyclerView(View view) {
        rvNote = view.findViewById(R.id.recyclerview);
        rvNote.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new YQLatestAdapter(notes);
        rvNote.setAdapter(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_note_book, null);
        // The adapter shows this view whenever notes is empty.
        adapter.setEmptyView(emptyView);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // offset advances before the request; onFailure undoes the step.
                offset = offset + pageSize;
                loadNotes(pageSize, offset);
            }
        }, rvNote);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A click that comes too soon after the last one only shows a toast and does not
                // fetch anything.
                if (ClickThrottle.isRapidClick()) {
                    showResToast(R.string.fast_text);
                    return;
                }
                selectPostion = position;
                openQuestionDetail();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved so the request-79 result can update or remove this row.
                selectPostion = position;
                ARouter.getInstance()
                        .build("/mine/note_book_detail")
                        .withParcelable("notesBean",notes.get(position))
                        .navigation(getActivity(), 79);
            }
        });
    }

    public void openQuestionDetail() {
        // Nothing is fetched offline; only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.no_network_message));
            return;
        }
        hideProgressBar();
        JSONArray questionIds = new JSONArray();
        // Asks only for the selected note's question, so selectPostion must be a valid index here.
        questionIds.put(notes.get(selectPostion).getQuestionId());
        Injection.provideMapLevelRepository().getQuestionByIds(questionIds, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(final ArrayList<YQQuestion> allQuestions) {
                dismissLoading();
                if (allQuestions != null && !allQuestions.isEmpty()) {
                    // A status of 1 and an empty or null result both show the "question deleted"
                    // toast instead of opening the detail.
                    if (allQuestions.get(0).getStatus() == 1){
                        showToast(getResources().getString(R.string.question_delete_text));
                        return;
                    }else {
                        List<String> urlList = new ArrayList<>();
                        for (String url : allQuestions.get(0).getQuestionNote().getImageUrl()) {
                            if (TextUtils.isEmpty(url)){
                                continue;
                            }
                            // Empty entries are dropped, and any URL containing neither the API
                            // host nor "http" gets the host prefixed. For example, "a/b.png"
                            // becomes host + "a/b.png".
                            if (!url.contains(ApiHosts.getApiHost()) && !url.contains("http")){
                                url = ApiHosts.getApiHost()+url;
                            }
                            urlList.add(url);
                        }
                        // The cleaned list replaces the question's image URLs before it is passed
                        // to the detail screen.
                        allQuestions.get(0).getQuestionNote().setImageUrl(urlList);
                        ARouter.getInstance()
                                .build("/mine/note_nook_question_detail")
                                .withParcelable("questionStr", allQuestions.get(0))
                                .navigation(getActivity(), 80);
                    }
                }else {
                    showToast(getResources().getString(R.string.question_delete_text));
                }
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                handleRequestError(exception);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the note detail opened by a row tap.
        if (requestCode == 79){
            //notebook详情
            if (selectPostion == -1) return;
            // Result code 81 removes the note. Result code 80 with data copies the returned note's
            // fields into the existing entry.
            if (resultCode == 81) {
                notes.remove(selectPostion);
                adapter.notifyDataSetChanged();
            }else if (resultCode == 80 && data != null){
                // Guards against a list that changed since the tap, for example after a reload.
                if (notes == null || notes.isEmpty() || selectPostion < 0 || selectPostion >= notes.size()){
                    return;
                }
                NotesBookListModel noteBookListModel = notes.get(selectPostion);
                NotesBookListModel note = data.getParcelableExtra("notesBean");
                if (note != null){
                    noteBookListModel.setId(note.getId());
                    noteBookListModel.setImageUrl(note.getImageUrl());
                    noteBookListModel.setKnowledgeId(note.getKnowledgeId());
                    noteBookListModel.setNote(note.getNote());
                    noteBookListModel.setUpdateTime(note.getUpdateTime());
                    noteBookListModel.setQuestionId(note.getQuestionId());
                    // Only the edited row is redrawn.
                    adapter.notifyItemChanged(selectPostion);
                }
            }
        }else if (requestCode == 80){
            //intent来自于question详情
            if (data == null) return;
            // The question detail returns the edited note, or no note, which is treated as a
            // deletion of the selected row.
            NotesBookListModel tmpNote = data.getParcelableExtra("notesBean");
            if (notes == null || notes.isEmpty() || selectPostion < 0 || selectPostion >= notes.size()){
                return;
            }
            NotesBookListModel noteBookListModel = notes.get(selectPostion);
            if (tmpNote != null){
                noteBookListModel.setId(tmpNote.getId());
                noteBookListModel.setImageUrl(tmpNote.getImageUrl());
                noteBookListModel.setKnowledgeId(tmpNote.getKnowledgeId());
                noteBookListModel.setNote(tmpNote.getNote());
                noteBookListModel.setUpdateTime(tmpNote.getUpdateTime());
                noteBookListModel.setQuestionId(tmpNote.getQuestionId());
                adapter.notifyDataSetChanged();
            }else {
                notes.remove(selectPostion);
                adapter.notifyDataSetChanged();
            }
        }else {
            //批量修改返回操作
            if (data != null) {
                // Every other request code lands here: first remove notes whose id is in the
                // returned delete list.
                List<Integer> deleteIds = data.getIntegerArrayListExtra("INTENT_NOTE_DELETE_IDS");
                if (!(deleteIds == null || deleteIds.isEmpty())) {
                    Iterator<NotesBookListModel> iterator = notes.iterator();
                    while (iterator.hasNext()) {
                        NotesBookListModel item = iterator.next();
                        if (deleteIds.contains(item.getId())) {
                            iterator.remove();
                        }
                    }
                }
            }
            // Then, for each remaining note, copy the image URLs, text and update time from a
            // cached entry with the same id; notes without a match keep their values.
            List<NotesBookListModel> tmpList = StudyDataManager.getInstance().getNotesBookList();
            for (NotesBookListModel item : notes) {
                for (NotesBookListModel item2 : tmpList) {
                    if (item.getId() == item2.getId()){
                        item.setImageUrl(item2.getImageUrl());
                        item.setNote(item2.getNote());
                        item.setUpdateTime(item2.getUpdateTime());
                    }
                }
            }
            // adapter is only set in initRecyclerView, so it is null until this fragment's view
            // has been created.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }
}
