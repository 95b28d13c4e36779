/*
 * Binds each YQPdfInfo to a row showing its name and its size in megabytes with one decimal place.
 * Each row's holder is stored as its view tag.
 */
package com.zalravia.lessonlist.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * PDF 课件列表
 */
public class YQPDFListAdapter extends YQRecyclerViewAdapter<YQPdfInfo, YQPDFListAdapter.PdfViewHolder> {

    public YQPDFListAdapter(Context context) {
        super(context);
    }

    /**
     * Passes straight to the base adapter; the list is not copied or filtered here.
     */
    @Override
    public void setItems(List<YQPdfInfo> items) {
        super.setItems(items);
    }

    @Override
    @NonNull
    public PdfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so the RecyclerView adds it
        // itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_pdf_list, parent, false);
        return new PdfViewHolder(convertView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PdfViewHolder holder, int position) {
        YQPdfInfo info = items.get(position);

        holder.nameView.setText(info.getName());

        DecimalFormat df = new DecimalFormat("#0.0");
        // Bytes divided by 1,048,576. For example, 524,288 bytes becomes "0.5M", and anything
        // under about 52,429 bytes shows as "0.0M".
        String size = df.format((double) info.getFileSize() / (1024 * 1024)) + "M";
        holder.sizeView.setText(size);
        // Storing the holder as the tag lets code that only has the row view get back to its
        // holder.
        holder.itemView.setTag(holder);
    }

    class PdfViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView sizeView;
        View bottomLine;
        View itemView;
        PdfViewHolder(View convertView) {
            super(convertView);
            nameView = convertView.findViewById(R.id.pdf_name);
            sizeView = convertView.findViewById(R.id.pdf_size);
            bottomLine = convertView.findViewById(R.id.bottom_line);
            itemView = convertView;
        }
    }
}
