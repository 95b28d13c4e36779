/*
 * Binds each YQLevel in the list to a task-node row. Each row gets a numbered title, a tag, dashed
 * connector lines above and below a status circle, and an icon, background and text colors chosen
 * from the level's completed status. convert reads the neighbouring levels from getData() by
 * adapter position, so a row's look depends on the rows before and after it. dayMode and
 * firstUnlocked are read on every bind, so rows already bound keep their old look until they are
 * rebound. Theme attributes are resolved into four reused TypedValue fields, each holding only its
 * latest resolution.
 */
package com.zalravia.map.payentry.reciteplan;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQLevel;

public class YQRecitePlanTaskAdapter extends BaseQuickAdapter<YQLevel, BaseViewHolder> {

  /**有两个值，0代表非日间模式，1代表日间模式*/
  private int dayMode = 0;

  /**是否是整个课程里面第一个解锁的data*/
  private boolean firstUnlocked = false;

  /**
   * Scratch holders, overwritten by every resolveAttribute call into them, so each value has to be
   * read before the next resolution into the same holder. typedValue1 carries the circle and hook
   * icons, typedValue2 the row background, typedValue3 a text color and also the tag's color and
   * background, and typedValue4 the connector drawable.
   */
  private TypedValue typedValue1, typedValue2, typedValue3, typedValue4;

  public YQRecitePlanTaskAdapter() {
    // Every row inflates item_recite_task.
    super(R.layout.item_recite_task);
    typedValue1 = new TypedValue();
    typedValue2 = new TypedValue();
    typedValue3 = new TypedValue();
    typedValue4 = new TypedValue();
  }

  /**
   * Runs for each bound row. Neighbouring levels come from getData() by adapter position, so
   * prevPos is only read when curPos > 0 and nextPos only after a bounds check.
   */
  @Override
  protected void convert(BaseViewHolder helper, YQLevel level) {

    // 当前任务点的位置
    int curPos = helper.getAdapterPosition();
    // 上一个任务点的位置
    int prevPos = helper.getAdapterPosition() - 1;
    // 下一个任务点的位置
    int nextPos = helper.getAdapterPosition() + 1;

    // 任务点的总数量
    int sum = getData().size();

    TextView taskTitle = helper.getView(R.id.tv_task_node_title);
    // The "0" prefix is literal, so position 0 with name "A" gives "01.A", while position 9 gives
    // "010.A".
    taskTitle.setText("0" + (helper.getAdapterPosition() + 1) + "." + level.getName());

    // 必修or选修
    TextView taskNodeObligatoryOrElective  = helper.getView(R.id.tv_task_node_obligatory_elective);

    RelativeLayout llLayout = helper.getView(R.id.rl_task_node);

    ImageView ivTaskHook  = helper.getView(R.id.iv_task_hook);

    ImageView ivStatusCircle  = helper.getView(R.id.iv_task_status_circle);

    View vLineTop  = helper.getView(R.id.line_top);

    View vLineBottom  = helper.getView(R.id.line_bottom);

    // Everything optional is hidden first and revealed case by case below, so a recycled view
    // keeps nothing from the level it showed before.
    ivStatusCircle.setVisibility(View.INVISIBLE);
    vLineTop.setVisibility(View.INVISIBLE);
    vLineBottom.setVisibility(View.INVISIBLE);
    ivTaskHook.setVisibility(View.INVISIBLE);

    // 进度面板
    LinearLayout taskProgressLayout = helper.getView(R.id.ll_task_progress);
    taskProgressLayout.setVisibility(View.GONE);

    // 设置连接线和必修/选修标签
    if (level.isElective()) {

      vLineTop.setVisibility(View.VISIBLE);
      vLineBottom.setVisibility(View.VISIBLE);

      //item_task_node_line顶部线隐藏
      // 如果是第一个节点，那么顶部虚线隐藏，不然就显示了
      if (curPos == 0) {
        // The first node never shows a top line.
        vLineTop.setVisibility(View.INVISIBLE);

        // With a single item, get(nextPos) would be out of range. Here the bottom line is hidden
        // only when the next level's status is 0, whether or not that level is elective.
        if (sum > 1) {

          //获取下一个Level
          YQLevel nextLevel = (YQLevel) getData().get(nextPos);

          if (nextLevel != null) {
            if (nextLevel.getCompletedStatus() == 0) {
              vLineBottom.setVisibility(View.INVISIBLE);
            }
          }
        }
      }

      //中间
      if (curPos > 0) {

        //获取上一个Level
        YQLevel prevLevel = (YQLevel) getData().get(prevPos);

        // Middle rows show the top line only when the previous level is elective and
        // isCompletedStatus() is true.
        if (prevLevel != null && prevLevel.isElective() && prevLevel.isCompletedStatus()) {
          vLineTop.setVisibility(View.VISIBLE);
        } else {
          vLineTop.setVisibility(View.INVISIBLE);
        }

        // Guards get(nextPos). The bottom line needs the next level to be elective with a status
        // other than 0.
        if (nextPos < sum) {

          //获取下一个Level
          YQLevel nextLevel = (YQLevel) getData().get(nextPos);

            if(nextLevel != null && nextLevel.isElective() && nextLevel.getCompletedStatus() != 0){
              vLineBottom.setVisibility(View.VISIBLE);
            }else{
              vLineBottom.setVisibility(View.INVISIBLE);
            }
          }
          //尾
          if (helper.getAdapterPosition() + 1 == sum ){
              // For the last row (position + 1 == sum), the bottom line is hidden whatever the
              // branch above chose.
              vLineBottom.setVisibility(View.INVISIBLE);
          }
        }

      taskNodeObligatoryOrElective.setText("必修");
      }else{
      // Levels where isElective() is false never show either connector line.
      vLineTop.setVisibility(View.INVISIBLE);
      vLineBottom.setVisibility(View.INVISIBLE);

      taskNodeObligatoryOrElective.setText("选修");
    }

    int completeStatus = level.getCompletedStatus();

    final int prevCompletedStatus;

    // The first row shows the circle when it is completed (status 1) or firstUnlocked is set. Any
    // later row shows it when it or its predecessor has status 1. prevCompletedStatus is fixed at
    // 0 for the first row so the status 3 check below always has a value. Example: statuses [1, 2]
    // show the circle on both rows.
    if (curPos == 0) {
      if (completeStatus == 1 || firstUnlocked) {
        ivStatusCircle.setVisibility(View.VISIBLE);
      }
      prevCompletedStatus = 0;
    } else {
      prevCompletedStatus = ((YQLevel) getData().get(prevPos)).getCompletedStatus();
      if (completeStatus == 1 || prevCompletedStatus == 1) {
        ivStatusCircle.setVisibility(View.VISIBLE);
      }
    }

    mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, typedValue3, true);
    // typedValue4 is only read in the non-day branch.
    mContext.getTheme().resolveAttribute(R.attr.bg_dotted_line_faa919_e69c03_shape, typedValue4, true);
    // Day mode uses fixed day drawables and colors. Otherwise the same parts come from theme
    // attributes.
    if (dayMode == 1 ){
      vLineTop.setBackgroundResource(R.drawable.bg_dotted_line_faa919_e69c03_shape_day);
      vLineBottom.setBackgroundResource(R.drawable.bg_dotted_line_faa919_e69c03_shape_day);
      taskNodeObligatoryOrElective.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
      taskNodeObligatoryOrElective.setBackgroundResource(R.drawable.bg_3dp_b3b3b3_7c7c7c_shape_day);
    }else {
      vLineTop.setBackgroundResource(typedValue4.resourceId);
      vLineBottom.setBackgroundResource(typedValue4.resourceId);
      // typedValue3 is resolved twice here, first for the tag color and then for the tag
      // background, and each result is used straight away.
      mContext.getTheme().resolveAttribute(R.attr.color_b3b3b3_7c7c7c, typedValue3, true);
      taskNodeObligatoryOrElective.setTextColor(ContextCompat.getColor(mContext, typedValue3.resourceId));

      mContext.getTheme().resolveAttribute(R.attr.bg_3dp_b3b3b3_7c7c7c_shape, typedValue3, true);
      taskNodeObligatoryOrElective.setBackgroundResource(typedValue3.resourceId);

    }

    // 初始化默认的图标、背景和文字颜色
    mContext.getTheme().resolveAttribute(R.attr.ic_plan_task_circle_no_start, typedValue1, true);
    // Defaults, kept by the default case for any status outside 0–3.
    mContext.getTheme().resolveAttribute(R.attr.bg_25dp_f6f7f8_132743_no_start_shape, typedValue2, true);
    mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue3, true);
    // 根据不同的条件，修改item的文字颜色，背景，图标
    // 状态 0-未开始；1-已完成；2-未完成；3-当前正在闯关
    switch (level.getCompletedStatus()) {
      // 1-已完成
      case 1:
        mContext.getTheme().resolveAttribute(R.attr.ic_plan_task_circle_completed, typedValue1, true);
        mContext.getTheme().resolveAttribute(R.attr.bg_25dp_fff5df_242424_completed_shape, typedValue2, true);
        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue3, true);
        ivTaskHook.setVisibility(View.VISIBLE);
        break;
      // 0-未开始
      case 0:
        mContext.getTheme().resolveAttribute(R.attr.ic_plan_task_circle_no_start, typedValue1, true);
        mContext.getTheme().resolveAttribute(R.attr.bg_25dp_f6f7f8_132743_no_start_shape, typedValue2, true);
        mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue3, true);

        // A not-started row never shows the circle, even when the previous level is completed.
        ivStatusCircle.setVisibility(View.INVISIBLE);
        break;
      // 2-未完成
      case 2:
        mContext.getTheme().resolveAttribute(R.attr.ic_plan_task_circle_process, typedValue1, true);
        mContext.getTheme().resolveAttribute(R.attr.bg_25dp_fff5df_242424_completed_shape, typedValue2, true);
        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue3, true);

        ivTaskHook.setVisibility(View.VISIBLE);

        // Level type 5 never gets the progress panel. Otherwise it shows done and total, e.g. "3"
        // and "/10".
        if (level.getLevelType() != 5) {
          taskProgressLayout.setVisibility(View.VISIBLE);
          helper.setText(R.id.tv_task_current_progress, level.getQuestionDoneCount() + "");
          helper.setText(R.id.tv_task_total_progress, "/" + level.getQuestionsCount());
        }

        // The circle is visible here only if the previous level has status 1, or on the first row
        // with firstUnlocked set, so only that row pulses.
        if(ivStatusCircle.getVisibility() == View.VISIBLE){
          Animation progressAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_recite_process_scale);
          ivStatusCircle.startAnimation(progressAnim);
        }
        break;
      // 3-当前正在闯关
      case 3:
        mContext.getTheme().resolveAttribute(R.attr.ic_plan_task_circle_process, typedValue1, true);
        mContext.getTheme().resolveAttribute(R.attr.bg_25dp_fff5df_242424_completed_shape, typedValue2, true);
        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue3, true);

        ivTaskHook.setVisibility(View.VISIBLE);

        // && binds tighter than ||, so this reads as (previous level completed, or first row with
        // firstUnlocked) and level type not 5.
        if ((curPos > 0 && prevCompletedStatus == 1 || curPos == 0 && firstUnlocked) && level.getLevelType() != 5) {
          taskProgressLayout.setVisibility(View.VISIBLE);
          helper.setText(R.id.tv_task_current_progress, level.getQuestionDoneCount() + "");
          helper.setText(R.id.tv_task_total_progress, "/" + level.getQuestionsCount());
        }

        if(ivStatusCircle.getVisibility() == View.VISIBLE){
          Animation progressAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_recite_process_scale);
          ivStatusCircle.startAnimation(progressAnim);
        }
        break;
      default:
        break;
    }

    // Completed rows in day mode take fixed day drawables. All other rows use the typedValue1–3
    // results chosen above.
    if (dayMode == 1 && level.getCompletedStatus() == 1){

      ivStatusCircle.setImageResource(R.drawable.ic_recite_task_level_complete_day);

      llLayout.setBackgroundResource(R.drawable.bg_25dp_fff5df_242424_completed_shape_day);
      taskTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222));
      ivTaskHook.setImageResource(R.drawable.ic_topic_title_day);
    }else {
      ivStatusCircle.setImageResource(typedValue1.resourceId);

      llLayout.setBackgroundResource(typedValue2.resourceId);
      taskTitle.setTextColor(ContextCompat.getColor(mContext, typedValue3.resourceId));
      // typedValue1 is reused for the hook icon, which is safe because the circle icon was already
      // applied from it.
      mContext.getTheme().resolveAttribute(R.attr.ic_topic_title, typedValue1, true);
      ivTaskHook.setImageResource(typedValue1.resourceId);
    }

  }

  /**
   * Expects 0 or 1, as the field's comment says. It only affects rows bound after the call.
   */
  public void setDayMode(int dayMode){
    this.dayMode = dayMode;
  }

  public void setFirstUnlocked(boolean firstUnlocked){
    this.firstUnlocked = firstUnlocked;
  }

}
