/*
 * Shows a full-screen popup that lists course protocols and reports which row the user tapped. The
 * constructor stores the list and wires every view at once, so the popup is ready as soon as it is
 * built. Tapping the outer layout or the close icon dismisses it. Tapping a row notifies the
 * listener, marks the row as selected, redraws the list and dismisses. onItemClick calls the
 * listener directly, so setListener has to be called before a row can be tapped.
 */
package com.zalravia.coursedetails.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.coursedetails.adapter.YQProtocolAdapter;
import com.zalravia.logicprocessor.model.course.YQCourseProtocolData;

import java.util.List;

public class CourseProtocolPopup extends PopupWindow implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private View popupView;
    private Context context;

    private YQProtocolAdapter adapter;
    private List<YQCourseProtocolData> protocols;
    private ProtocolSelectListener listener;

    public CourseProtocolPopup(Context context, View popupView, List<YQCourseProtocolData> protocols){
        // Both sizes are -1, which is ViewGroup.LayoutParams.MATCH_PARENT, so the popup window
        // fills its anchor area.
        super(popupView, -1,-1);
        this.context = context;
        this.popupView = popupView;

        this.protocols = protocols;

        this.setupViews();
    }

    private void setupViews(){
        LinearLayout container = popupView.findViewById(R.id.ll_pop_content);
        RecyclerView list = popupView.findViewById(R.id.rv_protocol);

        popupView.findViewById(R.id.rl_pop).setOnClickListener(this);
        popupView.findViewById(R.id.iv_close).setOnClickListener(this);
        // The content box gets a click listener that matches no case in onClick, so a tap inside
        // it is consumed there and does not reach rl_pop behind it, which would dismiss the popup.
        container.setOnClickListener(this);

        adapter = new YQProtocolAdapter(protocols);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        // Five or more protocols pin the content height to 375dp, so the list scrolls inside it.
        // Four or fewer keep the layout's own height.
        if(protocols.size() >= 5){
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = ResourceHelper.getInstance().dpToPxContext(context, 375f);
            container.setLayoutParams(params);
        }

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_pop:
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public interface ProtocolSelectListener {
        void onSelect(int position);
    }

    public void setListener(ProtocolSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The listener receives the adapter position before the selection flags change.
        listener.onSelect(i);

        YQCourseProtocolData protocol = protocols.get(i);
        for(YQCourseProtocolData item : protocols){
            // Selection is matched by name, not by index, so every row that shares the tapped
            // row's name becomes selected and all other rows are cleared.
            if(item.getName().equals(protocol.getName())){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }
        }

        adapter.notifyDataSetChanged();
        dismiss();
    }
}
