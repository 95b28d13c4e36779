/*
 * Shows one directory's contents as a vertical list of plain text rows and lets the user walk the
 * tree. setCurrentDirectory clears the rows, adds a ".." row when the directory has a parent, then
 * adds one row per entry. A tapped folder row calls setCurrentDirectory again and then reports the
 * folder, while a tapped file row only reports the file. The listener is optional, so browsing
 * works without one.
 */
package com.zalravia.lessonlist.homework.upload.fileselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the folders and files of one directory, a row each, folders first. Tapping a folder opens
 * it and reports it; tapping a file reports the file. The first row leads back to the parent.
 */
public class YQFileSelectorView extends LinearLayout {

    public interface FileSelectedListener {
        void onFileSelected(File file);

        void onDirectorySelected(File directory);
    }

    private FileSelectedListener listener;

    public YQFileSelectorView(Context context) {
        this(context, null);
    }

    public YQFileSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnFileSelectedListener(FileSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentDirectory(File directory) {
        removeAllViews();
        File parent = directory.getParentFile();
        if (parent != null) {
            addRow("..", parent);
        }
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory or on an I/O error; the
        // list then holds only the ".." row, if any.
        if (files == null) {
            return;
        }
        // Folders sort before files, and names within each group compare without case; for
        // "b.txt", "Docs" and "a.txt" the order is "Docs/", "a.txt", "b.txt".
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
            addRow(file.isDirectory() ? file.getName() + "/" : file.getName(), file);
        }
    }

    private void addRow(String label, final File file) {
        TextView row = new TextView(getContext());
        row.setText(label);
        row.setPadding(30, 24, 30, 24);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the entry is a folder is checked at tap time, not when the row was
                // built.
                if (file.isDirectory()) {
                    setCurrentDirectory(file);
                    if (listener != null) {
                        listener.onDirectorySelected(file);
                    }
                } else if (listener != null) {
                    listener.onFileSelected(file);
                }
            }
        });
        addView(row);
    }
}
