/*
 * Binds each report reason to a row with its title. The selected reason shows a check icon and a
 * theme accent colour, while the others use the theme's default text colour. The activity flips
 * isSelect and calls notifyDataSetChanged to redraw.
 */
package com.zalravia.map.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.mission.api.YQReportReason;

import java.util.List;

public class YQReportReasonAdapter extends
    BaseQuickAdapter<YQReportReason.YQReasonBean, BaseViewHolder> {

  public YQReportReasonAdapter(@Nullable List<YQReportReason.YQReasonBean> data) {
    super(R.layout.item_report_reason, data);
  }


  @Override
  protected void convert(BaseViewHolder baseViewHolder, YQReportReason.YQReasonBean data) {
    // Rows with a null title are not bound at all, so a recycled row keeps whatever it showed
    // before.
    if (data.getTitle() != null) {
      TextView titleTextView = baseViewHolder.getView(R.id.tv_report_reason);
      titleTextView.setText(data.getTitle());

      ImageView selectView = baseViewHolder.getView(R.id.iv_reason_select);
      selectView.setSelected(data.isSelect());
      selectView.setVisibility(data.isSelect() ? View.VISIBLE : View.GONE);
      if (data.isSelect()) {
        // Colours are resolved from theme attributes, so they follow the active theme; resourceId
        // is a colour resource read through ContextCompat.
        int selectColor = AttrResolver.getInstance()
            .resolveThemeValue(mContext, R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe).resourceId;
        titleTextView.setTextColor(ContextCompat.getColor(mContext, selectColor));
      } else {
        int unselectColor = AttrResolver.getInstance()
            .resolveThemeValue(mContext, R.attr.color_222222_e0e0e0).resourceId;
        titleTextView.setTextColor(ContextCompat.getColor(mContext, unselectColor));
      }
      // setGone shows the view when the flag is true, so the divider appears on every row except
      // the last.
      baseViewHolder.setGone(R.id.reason_line,
          baseViewHolder.getAdapterPosition() != getItemCount() - 1);
    }
  }
}
