/*
 * Fills a ListView with child evaluation groups, showing each group's name with a divider between
 * rows. Tapping a row routes through ARouter to the special-assessment screen. The route carries
 * the group bean, its id as a string, and the recommended course that the shared assess detail
 * model gives for that group.
 */
package com.zalravia.assess.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.user.EvaluationGroupDataModel;
import com.zalravia.logicprocessor.model.user.YQAssessDetailModel;

public class YQChildEvaluationAdapter extends YQListAdapter<EvaluationGroupDataModel.ChildEvaluationGroupDataBean> {
    /**
     * Shared by every row's click; it must be non-null by the time a row is tapped, since
     * getChildAssessRecommend is called on it.
     */
    private com.zalravia.logicprocessor.model.user.YQAssessDetailModel assessDetail;

    public YQChildEvaluationAdapter(Context context, YQAssessDetailModel assessDetail) {
        super(context);
        this.assessDetail = assessDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluationChildHolder holder;
        // A null convertView means a new row is inflated and its views are cached in a holder
        // stored as the tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new EvaluationChildHolder();

            convertView = inflater.inflate(R.layout.item_child_evaluation_group_data, parent, false);
            holder.titleText = convertView.findViewById(R.id.tv_assess_special_title);
            holder.seeText = convertView.findViewById(R.id.tv_assess_special_see);
            holder.dividerLine = convertView.findViewById(R.id.view_assess_special_line);

            convertView.setTag(holder);
        } else {
            holder = (EvaluationChildHolder) convertView.getTag();
        }

        EvaluationGroupDataModel.ChildEvaluationGroupDataBean childBean = items.get(position);
        holder.titleText.setText(childBean.getName());
        // Only the last row hides its divider; with 3 items, position 2 gets GONE and positions 0
        // and 1 stay VISIBLE.
        holder.dividerLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

        // A new listener is set on every bind so a recycled row opens the group now at this
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // childBean and the recommended course go as Parcelables; the id is converted with
                // String.valueOf before it is sent.
                ARouter.getInstance().build("/assess/special")
                        .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_SPECIAL_ASSESS")
                        .withParcelable("INTENT_CHILD_EVALUATION", childBean)
                        .withParcelable("INTENT_CHILD_EVALUATION_COURSE", assessDetail.getChildAssessRecommend(childBean))
                        .withString("ASSESS_ID", String.valueOf(childBean.getId()))
                        .navigation();

            }
        });

        return convertView;
    }

    public static class EvaluationChildHolder {
        TextView titleText;
        TextView seeText;
        View dividerLine;
    }
}
