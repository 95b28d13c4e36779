/*
 * Shows a full-screen overlay popup that points at an anchor view and offers two actions: more
 * missions and map management. The constructor reads the anchor's screen position and picks one of
 * two panels. When too little room lies below the anchor, a top panel sits against the right edge
 * above it; otherwise the lower panel is shown with the icon image moved onto the anchor.
 * setAlignment and setDescMargin adjust only the lower panel. Tapping an action or the backdrop
 * closes the overlay.
 */
package com.zalravia.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;

public class MissionControllerPopup extends PopupWindow implements View.OnClickListener {
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_LEFT = 2;

    private Context context;

    private View anchorView;
    private LinearLayout descLayout;
    private LinearLayout descTopLayout;
    private TextView moreMissionView;
    private TextView mapManagementView;
    private MissionControllerListener listener;

    /**
     *
     * @param context 宿主Activity
     * @param anchor 锚点，从这个view的坐标的地方开始弹出
     */
    public MissionControllerPopup(Activity context, View anchor) {
        this.context = context;
        this.anchorView = anchor;
        // A non-null background lets the back key close the popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        View contentView = View.inflate(context, R.layout.popupwindow_mission_controller, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        descLayout = contentView.findViewById(R.id.ll_desc);
        descTopLayout = contentView.findViewById(R.id.ll_desc_top);
        moreMissionView = contentView.findViewById(R.id.tv_more_mission);
        mapManagementView = contentView.findViewById(R.id.tv_map_management);

        moreMissionView.setOnClickListener(this);
        mapManagementView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_top_more_mission).setOnClickListener(this);
        contentView.findViewById(R.id.tv_top_map_management).setOnClickListener(this);


        ImageView imageView = contentView.findViewById(R.id.image_icon);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        int y = rect.top;

        //dp
        int imageViewAllMarginPx = AppConfig.getInstance().dpToPxApply(110f);
        // The top panel is measured with UNSPECIFIED specs before attachment, to get its natural
        // width for the right-edge placement below.
        descTopLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int descTopLayoutWidth = descTopLayout.getMeasuredWidth();

        int screenHeight = ScreenUtils2.getInstance().getScreenHeight();
        int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        // Example at density 3, where 110 dp is 330 px and 98 dp is 294 px, on a 2340 px screen.
        // An anchor at y 1800 leaves 2340 − 1800 − 330 = 210, at most 294, so the top panel is
        // used. An anchor at y 1000 leaves 1010 and uses the lower panel.
        boolean isShowTop = screenHeight - y - imageViewAllMarginPx <= AppConfig.getInstance().dpToPxApply(98);
        if (isShowTop) {
            descTopLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descTopLayout.getLayoutParams();
            // A left margin of screenWidth minus the panel width puts the panel against the right
            // edge. The top margin is the anchor's screen y less the status bar height and 110 dp,
            // lifting the panel above the anchor.
            layoutParams.setMargins(screenWidth - descTopLayoutWidth,
                    location[1] - ScreenUtils2.getInstance().getStatusBarHeight() - imageViewAllMarginPx, AppConfig.getInstance().dpToPxApply(8f), 0);
            descTopLayout.setLayoutParams(layoutParams);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The icon image is moved to the anchor's screen x and to its screen y less the status
            // bar height, so it lies over the anchor.
            layoutParams.setMargins(location[0], location[1] - ScreenUtils2.getInstance().getStatusBarHeight(), AppConfig.getInstance().dpToPxApply(15f), 0);
            imageView.setLayoutParams(layoutParams);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setListener(MissionControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Rules are only added, never removed, so a second call with another alignment keeps the
     * earlier rule too. Unknown values change nothing.
     */
    public void setAlignment(int alignment) {
        RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descLayout.getLayoutParams();
        switch (alignment) {
            case ALIGN_CENTER:
                descLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case ALIGN_RIGHT:
                descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case ALIGN_LEFT:
                descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            default:
                break;
        }
        descLayout.setLayoutParams(descLayoutParams);
    }

    /**
     * margin is in dp and applies to the left and right sides. The top margin is fixed at 4 dp and
     * the bottom at 0.
     */
    public void setDescMargin(int margin) {
        int marginPx = AppConfig.getInstance().dpToPxApply(margin);
        int bottomMarginPx = AppConfig.getInstance().dpToPxApply(4f);
        RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descLayout.getLayoutParams();
        descLayoutParams.setMargins(marginPx, bottomMarginPx, marginPx, 0);
        descLayout.setLayoutParams(descLayoutParams);
    }

    public void showAtAnchor() {
        // The overlay fills the window from 0, 0; the anchor only supplies the window to attach
        // to.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-panel and lower-panel buttons share one action each. The popup is dismissed
        // before the listener runs.
        if (id == R.id.tv_more_mission || id == R.id.tv_top_more_mission) {
            dismiss();
            if (listener != null) {
                listener.onMoreMissionClick();
            }
        } else if (id == R.id.tv_map_management || id == R.id.tv_top_map_management) {
            dismiss();
            if (listener != null) {
                listener.onMapManagementClick();
            }
        }
    }

    public interface MissionControllerListener {
        void onMoreMissionClick();
        void onMapManagementClick();
    }
}
