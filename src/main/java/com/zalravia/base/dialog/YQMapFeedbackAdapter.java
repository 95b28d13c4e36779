/*
 * Feeds a ViewPager with one question page per feedback bean. The constructor inflates every page
 * up front. instantiateItem rebinds the stored view and adds it to the pager only if it has no
 * parent yet. Clicks on the close icon and on the options go to a single FeedbackClickListener;
 * each option view carries its selection object as its tag. showSuccessPage changes a stored page
 * in place, and getItemPosition returns POSITION_NONE so notifyDataSetChanged rebuilds every page.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.api.YQMapFeedbackModel;

import java.util.ArrayList;
import java.util.List;

public class YQMapFeedbackAdapter extends PagerAdapter implements View.OnClickListener {

    private List<View> pageViews;
    private List<YQMapFeedbackModel.MapFeedbackBean> feedbackBeans;
    private Context context;

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    public YQMapFeedbackAdapter(Context c, List<YQMapFeedbackModel.MapFeedbackBean> feedbacks) {
        context = c;
        pageViews = new ArrayList<>();
        // The list is stored by reference; the number of page views is fixed here from its size at
        // construction.
        feedbackBeans = feedbacks;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < feedbackBeans.size(); i++) {
            // Inflated with no parent; instantiateItem attaches each view to the pager later.
            pageViews.add(inflater.inflate(R.layout.item_map_feedback_question, null));
        }
    }

    @Override
    public int getCount() {
        return feedbackBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mPager = null;

        try {
            View view = pageViews.get(position);
            TextView number = view.findViewById(R.id.number);
            TextView question = view.findViewById(R.id.question);
            ImageView close = view.findViewById(R.id.close);

            close.setOnClickListener(this);

            YQMapFeedbackModel.MapFeedbackBean bean = feedbackBeans.get(position);
            // Formatted with the 1-based position and the total, e.g. index 0 of 3 passes 1 and 3.
            // The span from index 0 to 2 is then enlarged.
            String numberStr = context.getString(R.string.rank_correct, position + 1, feedbackBeans.size());
            int start = 0;
            int end = 2;
            number.setText(StringUtils.getInstance().enlargeSpan(context,  numberStr, start, end));
            question.setText(bean.getQuestion());
            bindSelections(bean, view);
            // The same stored view comes back on each call, so it is added only while detached, to
            // avoid adding a child that already has a parent.
            if(view.getParent() == null){
                container.addView(view);
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPager;
    }

    /**
     * With 0 options the whole option area is hidden. With 1, 2, or 3 or more options, only the
     * first, the first two, or the first three are shown; any beyond three are ignored. Views that
     * are not made visible keep whatever visibility the layout gives them.
     */
    private void bindSelections(YQMapFeedbackModel.MapFeedbackBean bean,View view){

        int size = bean.getSelection().size();
        if (size == 0){
            view.findViewById(R.id.layout_selection).setVisibility(View.GONE);
            return;
        }

        TextView selectionOne = view.findViewById(R.id.selection_one);
        TextView selectionTwo = view.findViewById(R.id.selection_two);
        TextView selectionThree = view.findViewById(R.id.selection_three);

        selectionOne.setOnClickListener(this);
        selectionTwo.setOnClickListener(this);
        selectionThree.setOnClickListener(this);

        selectionOne.setVisibility(View.VISIBLE);
        selectionOne.setText(bean.getSelection().get(0).getValue());
        // The tag holds the selection object, so the click listener can read which answer was
        // picked.
        selectionOne.setTag(bean.getSelection().get(0));


        if (size == 2){
            selectionTwo.setVisibility(View.VISIBLE);
            selectionTwo.setText(bean.getSelection().get(1).getValue());
            selectionTwo.setTag(bean.getSelection().get(1));
        }else if (size > 2) {
            selectionTwo.setVisibility(View.VISIBLE);
            selectionThree.setVisibility(View.VISIBLE);

            selectionTwo.setTag(bean.getSelection().get(1));
            selectionTwo.setText(bean.getSelection().get(1).getValue());
            selectionThree.setTag(bean.getSelection().get(2));
            selectionThree.setText(bean.getSelection().get(2).getValue());

        }
    }

    /**
     * The close icon and every option share this handler; the listener tells them apart by view id
     * or tag.
     */
    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onClick(v);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as changed, so notifyDataSetChanged destroys and
        // re-instantiates them all.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the view but keeps it in pageViews for reuse.
        container.removeView((View) object);
    }

    public void clearPageViews(){
        if(pageViews != null){
            pageViews.clear();
        }
    }

    public interface FeedbackClickListener{
        void onClick(View view);
    }

    public void setListener(FeedbackClickListener listener){
        this.listener = listener;
    }
    private FeedbackClickListener listener;

    public void showSuccessPage(int position){
        // Position must index a page inflated in the constructor; the option layout is hidden and
        // the success layout shown in its place.
        View view = pageViews.get(position);
        view.findViewById(R.id.layout_option).setVisibility(View.GONE);
        view.findViewById(R.id.layout_success).setVisibility(View.VISIBLE);
    }
}
