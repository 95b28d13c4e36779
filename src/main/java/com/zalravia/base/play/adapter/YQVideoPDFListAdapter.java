/*
 * Binds a list of PDF entries for the video screen into RecyclerView rows. Each row shows the
 * entry's name with an icon chosen by its lecture flag, its formatted size or its download
 * progress, and a try badge. onCreateViewHolder inflates a row, and the PdfViewHolder constructor
 * looks up its views and styles the circular progress bar from theme attributes, so binding only
 * sets values. The item list and context come from the YQRecyclerViewAdapter base, and
 * onBindViewHolder reads the list by position.
 */
package com.zalravia.base.play.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.FileSizeUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.util.List;

public class YQVideoPDFListAdapter extends YQRecyclerViewAdapter<YQPdfInfo, YQVideoPDFListAdapter.PdfViewHolder> {

    public YQVideoPDFListAdapter(Context context) {
        super(context);
    }

    class PdfViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView sizeView;
        RelativeLayout progressLayout;
        YQCircleProgressBar progressBar;
        TextView percentView;
        View itemRoot;
        View bottomLine;
        View tryView;

        PdfViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.pdf_name);
            sizeView = itemView.findViewById(R.id.pdf_type);
            progressLayout = itemView.findViewById(R.id.layout_progress);
            progressBar = itemView.findViewById(R.id.progress_bar);
            percentView = itemView.findViewById(R.id.percent_progress);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            tryView = itemView.findViewById(R.id.tv_has_try);

            itemRoot = itemView;

            // Styling runs once per holder, when it is created, with progress 0. Rebinding a
            // recycled row only updates the progress value, so the theme colours are the ones
            // resolved when the row was first built.
            styleProgressBar(progressBar, 0, context);
        }
    }

    @NonNull
    @Override
    public PdfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_pdf_list, parent, false);
        return new PdfViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PdfViewHolder holder, int position) {
        YQPdfInfo bean = items.get(position);

        // An empty or null name clears both the text and the left icon, because a recycled row
        // would otherwise keep the previous entry's name and drawable.
        if (!TextUtils.isEmpty(bean.getName())) {
            String name = bean.getName();
            holder.nameView.setText(name);

            if (bean.isLecture()) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pdf_video_handout_materials, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pdf_video_xueba_notes, 0, 0, 0);
            }
        } else {
            holder.nameView.setText("");
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A size of zero or below shows an empty label instead of a formatted size.
        if (bean.getFileSize() > 0) {
            String size = FileSizeUtils.formatFileSize(bean.getFileSize());
            holder.sizeView.setText(size);
        } else {
            holder.sizeView.setText("");
        }

        // Any non-zero progress switches the row to the progress ring with a percent label; for
        // example, progress 45 sets the ring to 45 and shows "45%". A downloaded entry then swaps
        // back to the size label, so only entries that are not downloaded show the ring.
        if (bean.getProgress() != 0) {
            holder.sizeView.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(bean.getProgress());
            holder.percentView.setText(bean.getProgress() + "%");
            if (bean.isDownloaded()) {
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
            }
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
        }

        if (bean.isUserTry()) {
            holder.tryView.setVisibility(View.VISIBLE);
        } else {
            holder.tryView.setVisibility(View.GONE);
        }

        // The root view's tag holds the holder, so code that receives the row view can get back to
        // its child views.
        holder.itemRoot.setTag(holder);
    }

    @Override
    public void setItems(List<YQPdfInfo> items) {
        super.setItems(items);
    }

    /**
     * Resolves theme attributes to resource ids. The background id is handed to the bar as a
     * resource id, while the start and end ids are turned into colour values through ContextCompat
     * before they are set.
     */
    private void styleProgressBar(YQCircleProgressBar bar, int progress, Context context) {
        int bgColorId = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ffffff_121212).resourceId;
        bar.setBgProgressBarColor(bgColorId);

        int progressStartColor = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId;
        int progressEndColor = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_f3f3f3_121212).resourceId;
        bar.setProgressColors(ContextCompat.getColor(context, progressStartColor), ContextCompat.getColor(context, progressEndColor));

        bar.setIsStartTop(true);
        bar.setProgress(progress);
    }
}
