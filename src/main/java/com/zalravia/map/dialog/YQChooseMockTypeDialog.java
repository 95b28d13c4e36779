/*
 * Shows a chooser between TYPE_TEST and TYPE_PRACTICE inside a YQBaseDialogFragment layout.
 * bindView looks up the views, marks the test row as selected to match the initial selectedType,
 * and sends clicks on the close button, both rows and the start button to onClick. onClick keeps
 * the selected state of the two image pairs and selectedType in step. The start button hands
 * selectedType to the listener before dismissing.
 */
package com.zalravia.map.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

@Deprecated
public class YQChooseMockTypeDialog extends YQBaseDialogFragment implements View.OnClickListener {

    public static final int TYPE_TEST = 2;
    public static final int TYPE_PRACTICE = 1;

    /**
     * Starts as TYPE_TEST because bindView marks the test row selected. Changing one without the
     * other makes the start button report a type the screen does not show.
     */
    private int selectedType = TYPE_TEST;
    private ImageView testTypeImage;
    private ImageView testTypeDescImage;
    private ImageView practiceTypeImage;
    private ImageView practiceTypeDescImage;
    private OnMockTypeChosenListener listener;

    public static YQChooseMockTypeDialog newInstance() {
        return new YQChooseMockTypeDialog();
    }

    public YQChooseMockTypeDialog setListener(OnMockTypeChosenListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_mock_type;
    }

    /**
     * Each row click selects its own two images and clears the other pair, so exactly one pair
     * stays selected. Close dismisses without notifying. Start notifies only when a listener was
     * set, then dismisses either way.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_choose_test) {
            testTypeImage.setSelected(true);
            testTypeDescImage.setSelected(true);
            practiceTypeImage.setSelected(false);
            practiceTypeDescImage.setSelected(false);
            selectedType = TYPE_TEST;
        } else if (id == R.id.rl_choose_practice) {
            testTypeImage.setSelected(false);
            testTypeDescImage.setSelected(false);
            practiceTypeImage.setSelected(true);
            practiceTypeDescImage.setSelected(true);
            selectedType = TYPE_PRACTICE;
        } else if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_start) {
            if(listener != null) {
                listener.onMockTypeChosen(selectedType);
            }
            dismiss();
        }
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        ImageView iv_close = (ImageView) holder.findView(R.id.iv_close);
        TextView tv_start = (TextView) holder.findView(R.id.tv_start);

        RelativeLayout rl_choose_test = (RelativeLayout) holder.findView(R.id.rl_choose_test);
        testTypeImage = (ImageView) holder.findView(R.id.iv_choose_type_img);
        testTypeDescImage = (ImageView) holder.findView(R.id.iv_choose_type_desc);

        RelativeLayout rl_choose_practice = (RelativeLayout) holder.findView(R.id.rl_choose_practice);
        practiceTypeImage = (ImageView) holder.findView(R.id.iv_choose_type_test_img);
        practiceTypeDescImage = (ImageView) holder.findView(R.id.iv_choose_type_test_desc);

        // The initial selection has to match the default selectedType, or the first start press
        // reports the unhighlighted option.
        testTypeImage.setSelected(true);
        testTypeDescImage.setSelected(true);
        practiceTypeImage.setSelected(false);
        practiceTypeDescImage.setSelected(false);

        iv_close.setOnClickListener(this);
        rl_choose_test.setOnClickListener(this);
        rl_choose_practice.setOnClickListener(this);
        tv_start.setOnClickListener(this);
    }

    /**
     * Receives TYPE_TEST (2) or TYPE_PRACTICE (1) when the start button is pressed.
     */
    public interface OnMockTypeChosenListener{
        void onMockTypeChosen(int mockType);
    }
}
