/*
 * Shows a file browser that starts at the external storage root and hands each selected file to
 * the host upload activity. onAttach keeps the host, cast to YQUploadHomeworkActivity.
 * onCreateView inflates the layout and then wires the selector view. Its file callback builds a
 * YQFileInfo from the File's path, length and name and passes it to the activity's onFileSelected
 * with false.
 */
package com.zalravia.lessonlist.homework.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.lessonlist.homework.upload.fileselector.YQFileSelectorView;
import com.zalravia.logicprocessor.model.common.YQFileInfo;

import java.io.File;

public class YQAllFileListFragment extends YQBaseFragment {

    private View rootView;
    private YQUploadHomeworkActivity activity;

    public static YQAllFileListFragment newInstance() {
        Bundle args = new Bundle();

        YQAllFileListFragment fragment = new YQAllFileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        final YQFileSelectorView fileSelectorView = rootView.findViewById(R.id.file_selector_view);

        // String.valueOf turns the storage root File into its path, and wrapping that path again
        // gives a File for the same location, so browsing begins at the external storage root.
        fileSelectorView.setCurrentDirectory(new File(String.valueOf(Environment.getExternalStorageDirectory())));
        fileSelectorView.setOnFileSelectedListener(new YQFileSelectorView.FileSelectedListener() {
            @Override
            public void onFileSelected(File file) {
                YQFileInfo selectedFileInfo = new YQFileInfo();
                selectedFileInfo.setPath(file.getPath());
                selectedFileInfo.setSize(file.length());
                selectedFileInfo.setName(file.getName());

                // Passes false here, while the Word and PDF lists pass true for the files picked
                // in them.
                activity.onFileSelected(selectedFileInfo,false);
            }

            @Override
            public void onDirectorySelected(File directory) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other host, so
        // this page works only inside the upload activity.
        activity = (YQUploadHomeworkActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homework_all_file_list, container, false);
        initView();
        return rootView;
    }
}
