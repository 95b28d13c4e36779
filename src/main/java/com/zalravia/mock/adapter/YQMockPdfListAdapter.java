/*
 * Lists downloadable PDF lecture files and marks each as downloaded or not by checking whether a
 * file named after the URL's last path segment exists in the lecture storage folder. The icon and
 * the two text colors are resolved from the theme once in the constructor and reused on every
 * bind.
 */
package com.zalravia.mock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.io.File;

public class YQMockPdfListAdapter extends YQQListAdapter<YQPdfInfo> {

    private Context hostContext;
    private TypedValue downloadBgValue;
    private TypedValue undownloadedTextColorValue;
    private TypedValue downloadedTextColorValue;

    public YQMockPdfListAdapter(Context hostContext) {
        super(hostContext);
        this.hostContext = hostContext;
        downloadBgValue = new TypedValue();
        downloadedTextColorValue = new TypedValue();
        undownloadedTextColorValue = new TypedValue();
        // These are resolved only once here, so a theme change after construction does not reach
        // the rows.
        hostContext.getTheme().resolveAttribute(R.attr.act_exam_pdf_download, downloadBgValue, true);
        hostContext.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, downloadedTextColorValue, true);
        hostContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, undownloadedTextColorValue, true);
    }


    /**
     * 判断文件是否下载
     */
    private boolean isDownloaded(YQPdfInfo pdfInfo) {
        // A null item or an empty URL counts as not downloaded.
        if (pdfInfo != null) {
            String pdfUrl = pdfInfo.getPdfUrl();
            if (!TextUtils.isEmpty(pdfUrl)) {
                // The file name is the text after the last slash, so a URL ending in /notes/a.pdf
                // gives a.pdf. A URL without a slash is used whole, since lastIndexOf returns -1
                // and the substring then starts at 0.
                String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
                String storagePath = new StorageUtils().getOrCreateSubdir("/lecture/");
                String filePath = storagePath + File.separator + fileName;
                // Only presence is tested: any file at that path counts as downloaded.
                return new File(filePath).exists();
            }
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PdfViewHolder holder;

        if (convertView == null) {
            holder = new PdfViewHolder();
            convertView = inflater.inflate(R.layout.item_mock_pdf_list, parent, false);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.statusView = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (PdfViewHolder) convertView.getTag();
        }
        YQPdfInfo pdfInfo = getItem(position);
        holder.nameView.setText(pdfInfo.getName());
        // The file system is checked on every bind, so the status follows downloads once the list
        // is redrawn.
        boolean downloaded = isDownloaded(pdfInfo);
        holder.statusView.setText(downloaded ? hostContext.getString(R.string.already_download) : hostContext.getString(R.string.undownload));
        // A null drawable clears an icon that a recycled row kept from an earlier downloaded item.
        Drawable drawable = downloaded ? ContextCompat.getDrawable(hostContext, downloadBgValue.resourceId) : null;
        holder.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        holder.statusView.setTextColor(ContextCompat.getColor(hostContext, downloaded ? downloadedTextColorValue.resourceId : undownloadedTextColorValue.resourceId));
        return convertView;
    }

    class PdfViewHolder {
        TextView nameView;
        TextView statusView;
    }
}
