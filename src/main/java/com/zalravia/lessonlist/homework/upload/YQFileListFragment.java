/*
 * Lists documents of one type, Word or PDF, found by MediaFileQuery, and lets the user check at
 * most one of them. The type arrives through the newInstance arguments and is read in onCreate.
 * onCreateView then builds the adapter over fileInfos and starts a background load that refills
 * that list on the main thread. Tapping a row either checks it and reports it to the host
 * activity, or, if it was already checked, clears the list and has YQHomeWorkSelectFragment reset
 * the activity's chosen file.
 */
package com.zalravia.lessonlist.homework.upload;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.lessonlist.homework.MediaFileQuery;
import com.zalravia.logicprocessor.model.common.YQFileInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class YQFileListFragment extends YQBaseFragment {

    private String fileType;
    private View rootView;
    private RecyclerView recyclerView;
    private YQHomeWorkFileAdapter adapter;
    /**
     * The same list object is handed to the adapter in initView, so loads and taps change it in
     * place and never reassign it.
     */
    private List<YQFileInfo> fileInfos = new ArrayList<>();
    private MediaFileQuery fileLoader;

    private YQUploadHomeworkActivity activity;

    private YQFileInfo selectedFile = null;

    /**
     * Handle of the running load, kept so onDestroyView can dispose it and no result is delivered
     * after the view is gone.
     */
    private Disposable loadDisposable;

    /**
     * The query runs on a fresh thread from Schedulers.newThread, and results are observed on the
     * main thread, where the adapter may be touched. The adapter must already exist, which is why
     * onCreateView calls initView first.
     */
    private void loadFiles() {
        fileLoader = new MediaFileQuery();
        final Context context = getActivity();
        hideProgressBar();
        Observable
                .create(new ObservableOnSubscribe<List<YQFileInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<YQFileInfo>> emitter) throws Exception {
                        List<YQFileInfo> allFiles = fileLoader.queryFilesByExtension(context, fileType);
                        // The Word tab also lists .docx files
                        if (fileType.equals("doc")) {
                            // For example, a doc load returns every .doc match followed by every
                            // .docx match, in one list.
                            allFiles.addAll(fileLoader.queryFilesByExtension(context, "docx"));
                        }
                        emitter.onNext(allFiles);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<YQFileInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(List<YQFileInfo> yqFileInfos) {
                        // Clearing before addAll drops the rows of an earlier load instead of
                        // keeping them alongside the new ones.
                        fileInfos.clear();
                        fileInfos.addAll(yqFileInfos);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query only stops the loading indicator, and the list keeps what
                        // it held before.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }


    public static YQFileListFragment newInstance(String fileType) {
        Bundle args = new Bundle();
        args.putString("fileType", fileType);
        YQFileListFragment fragment = new YQFileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.rv_file_list);

        // Only the exact string pdf picks the PDF icon attribute. Any other type, doc included,
        // gets the Word icon, and calling equals on the literal keeps a null type from throwing.
        int resId;
        if ("pdf".equals(fileType)) {
            resId = ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.file_type_pdf).resourceId;
        } else {
            resId = ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.file_type_doc).resourceId;
        }
        adapter = new YQHomeWorkFileAdapter(fileInfos, fileType, resId);

        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_file_list, null));
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YQFileInfo selectedFileInfo = fileInfos.get(position);
                // Rows are matched by path, not by position. The tapped row toggles: a checked row
                // is unchecked, which clears every row and resets the upload choice, while an
                // unchecked row is checked and reported to the activity. Every other row is
                // unchecked. clearSelection only flips flags, so calling it in the middle of this
                // loop leaves the list's structure unchanged.
                for (YQFileInfo fileInfo : fileInfos) {
                    if (fileInfo.getPath().equals(selectedFileInfo.getPath())) {
                        if (fileInfo.isSelect()) {
                            fileInfo.setSelect(false);
                            clearSelection();
                            resetSelectFragment();
                        } else {
                            fileInfo.setSelect(true);
                            addSelectedFile(selectedFileInfo);
                        }
                    } else {
                        fileInfo.setSelect(false);
                    }
                }
                YQFileListFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    public void clearSelection() {
        for (YQFileInfo fileInfo : fileInfos) {
            fileInfo.setSelect(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans the fragments of this fragment's manager and stops at the first
     * YQHomeWorkSelectFragment. If there is none, nothing is reset.
     */
    public void resetSelectFragment() {
        List<Fragment> fragmentList = getFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment instanceof YQHomeWorkSelectFragment) {
                ((YQHomeWorkSelectFragment) fragment).resetUploadSelection();
                return;
            }
        }
    }

    public void addSelectedFile(YQFileInfo fileInfo) {
        boolean isAdd = true;
        activity.onFileSelected(fileInfo, isAdd);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQUploadHomeworkActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so fileType is set before initView and loadFiles use
        // it. Without arguments it stays null.
        if (getArguments() != null) {
            fileType = getArguments().getString("fileType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homework_file_list, container, false);
        initView();
        loadFiles();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }
}
