/*
 * Shows the user's downloaded videos grouped by course in an expandable list, along with the free
 * space on external storage and a used-space progress bar. onCreate binds the views and calls
 * updateStorageInfo. It then matches the downloader's list against each course's rooms by
 * comparing room live id with download id, and hands index-aligned course and video lists to
 * DownloadedVideoAdapter. The select-all label and the delete button share state through
 * setDeleteEnabled and the adapter's toggleSelectAll. Delete first asks for confirmation in an
 * AlertDialog whose positive button is handled by ConfirmDialogListener.
 */
package com.alsavik.questionbank;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gensee.download.VodDownLoadEntity;
import com.alsavik.questionbank.adapters.DownloadedVideoAdapter;
import com.alsavik.questionbank.data.CourseRoomRepository;
import com.alsavik.questionbank.download.DownloadManager;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.DownloadedVideo;
import com.alsavik.questionbank.model.RoomInfo;
import com.alsavik.questionbank.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoManagementActivity extends BaseActivity2 {

  private ProgressBar storageProgress;
  private TextView storageText;
  private Button deleteButton;
  private TextView selectAllText;

  DownloadedVideoAdapter adapter;

  public final void setDeleteEnabled(boolean deleteEnabled) {
    deleteButton.setEnabled(deleteEnabled);
  }

  /**
   * Recolors the select-all label. A true value also enables delete, while false leaves the delete
   * button's state unchanged.
   */
  public final void setSelectAllState(boolean select) {
    if (select) {
      setDeleteEnabled(true);
      selectAllText.setTextColor(ContextCompat.getColor(this, 2131361952));
    } else {
      selectAllText.setTextColor(ContextCompat.getColor(this, 2131361873));
    }
  }

  public final void updateStorageInfo() {

    // Reads block counts for the external storage volume. Free space is converted to MB with
    // integer division, so fractions of a megabyte are dropped before formatting.
    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    long blockSize = statFs.getBlockSize();
    long totalBlocks = statFs.getBlockCount();
    long availableBlocks = statFs.getFreeBlocks();

    long available = (availableBlocks * blockSize) / 1024 / 1024;

    DecimalFormat format = new DecimalFormat("0.00");

    // Above 512 MB the figure is shown in gigabytes, so 2048 MB becomes "2.00 GB". At or below
    // 512, for example 300 MB, it is shown as "300.00 MB".
    if (available > 512) {
      String strAvailable = format.format(available / 1024.0) + " GB";
      storageText.setText(getString(2131034638, strAvailable));
    } else {
      String strAvailable = format.format(available) + " MB";
      storageText.setText(getString(2131034638, strAvailable));
    }

    // The bar shows the used share in percent: with 250 free blocks out of 1000, 100*250/1000 is
    // 25, so progress is 75.
    int progress = 100 - (int) (100 * availableBlocks / totalBlocks);
    storageProgress.setProgress(progress);
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnSelectAll: {
        // The boolean returned by toggleSelectAll decides whether delete is enabled and which
        // color the tapped label takes.
        if (adapter.toggleSelectAll()) {
          setDeleteEnabled(true);
          ((TextView) view).setTextColor(ContextCompat.getColor(this, 2131361952));
        } else {
          setDeleteEnabled(false);
          ((TextView) view).setTextColor(ContextCompat.getColor(this, 2131361873));
        }
      }
      break;
      case R.id.btnDelete: {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(2131035061);
        builder.setPositiveButton(2131034802, new ConfirmDialogListener(this));
        // A null listener on the negative button only dismisses the dialog.
        builder.setNegativeButton(2131034260, null);
        builder.show();
      }
      break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130903142);
    initToolbar();
    initTitleBar();

    storageText = (TextView) findViewById(R.id.tvStorageText);
    storageProgress = (ProgressBar) findViewById(R.id.pbStorage);

    ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.downloadExpListView);

    selectAllText = (TextView) findViewById(R.id.btnSelectAll);
    selectAllText.setText(2131035002);
    selectAllText.setVisibility(View.VISIBLE);

    deleteButton = (Button) findViewById(R.id.btnDelete);

    // Storage figures are read once, when the screen is created.
    updateStorageInfo();

    List<VodDownLoadEntity> downloadList =
        DownloadManager.getInstance().getDownloader().getDownloadList();

    // Indexing downloads by id turns each room check below into a map lookup. If two entities
    // share an id, the later one in the list wins.
    HashMap<String, VodDownLoadEntity> map =
        new HashMap<String, VodDownLoadEntity>();
    for (VodDownLoadEntity entity : downloadList) {
      map.put(entity.getDownLoadId(), entity);
    }


    List<List<DownloadedVideo>> results = new ArrayList<>();
    List<Course> courseList = new ArrayList<>();
    // Courses whose rooms match no download are skipped. This keeps courseList and results the
    // same length, so position i in one belongs with position i in the other.
    for (int i = 0; i < UserInfo.getInstance().getMyCourses().size(); i++) {
      List<RoomInfo> roomInfos =
          CourseRoomRepository.getRoomsByCourse(((Course) UserInfo.getInstance().getMyCourses().get(i)).getCourseData().getId());

      List<DownloadedVideo> videoList = new ArrayList<>();
      for (RoomInfo roomInfo : roomInfos) {
        // A room counts as downloaded when its live id equals a download id.
        VodDownLoadEntity entity = map.get(roomInfo.getLiveId());
        if (entity != null) {
          videoList.add(new DownloadedVideo(entity.getVodSubject(), entity.getDownLoadId(),
              entity.getnLength()));
        }
      }

      if (!videoList.isEmpty()) {
        results.add(videoList);
        courseList.add((Course) UserInfo.getInstance().getMyCourses().get(i));
      }
    }

    adapter = new DownloadedVideoAdapter(this, courseList, results);
    expandableListView.setAdapter(adapter);
  }
}
