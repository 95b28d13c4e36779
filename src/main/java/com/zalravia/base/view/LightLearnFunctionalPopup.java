/*
 * Shows a small popup with like, collect and share buttons for one video, seeded from the video
 * bean's flags and id. A like or collect tap flips the local flag, records it through the
 * repository, swaps the icon, tells the listener, and closes the popup 500 ms later. Share closes
 * the popup at once. Liking is gated by a logged-in flag set from outside, and each call to
 * dismiss is forwarded to the listener.
 */
package com.zalravia.base.view;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

public class LightLearnFunctionalPopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private TextView likeView;
    private TextView collectionView;
    private TextView shareView;

    private boolean liked;
    private boolean collected;
    private int videoId;
    private boolean loggedIn;

    private LightLearnFunctionalListener listener;

    /**
     * initView must run before the flags are read, because the icon updates below write to the
     * views it finds. The bean must be non-null.
     */
    public LightLearnFunctionalPopup(Activity activity, YQVideoGroupBean learnVideo) {
        super(activity);
        this.activity = activity;
        initView();
        liked = learnVideo.getLiked();
        collected = learnVideo.getCollected();
        videoId = learnVideo.getId();
        updateLikeIcon(liked);
        updateCollectionIcon(collected);
        shareView.setBackgroundResource(R.drawable.ic_light_learning_share_default);

    }

    private void updateCollectionIcon(boolean collected) {
        collectionView.setBackgroundResource(collected ? R.drawable.ic_light_learning_collection_selected :
                R.drawable.ic_light_learning_collection_default);
    }

    private void updateLikeIcon(boolean liked) {
        likeView.setBackgroundResource(liked ? R.drawable.ic_light_learning_thumbs_up_selected :
                R.drawable.ic_light_learning_thumbs_up_default);
    }

    /**
     * Besides building the popup, this sets the host activity window's alpha to 1 and clears its
     * dim-behind flag, so it changes the activity window itself, not just the popup.
     */
    public void initView() {
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        // 背景不透明
        wl.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_light_functional_areas, null);
        likeView = contentView.findViewById(R.id.iv_light_like);
        collectionView = contentView.findViewById(R.id.iv_light_collection);
        shareView = contentView.findViewById(R.id.iv_light_share);
        likeView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(activity,
                R.drawable.bg_radius_6dp_solid_666666));
        setContentView(contentView);
        setTouchable(true);
        // Together with the background set above, this lets a tap outside dismiss the popup.
        setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.YQLightFunctionalAreasStyle);
    }

    /**
     * Reports the new like state before dismissing. The delayed dismiss uses a Handler on the
     * calling thread's looper, so this must run on a looper thread such as the main one.
     */
    public void toggleLike() {
        liked = !liked;
        YQLightLearnRepository.getInstance().addLikeVideo(videoId, liked);
        updateLikeIcon(liked);
        if (listener != null) {
            listener.onLikeChanged(liked);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void dismiss() {
        // The listener's dismiss runs after the window is gone. It runs again on every later call,
        // for example a dismiss followed by the delayed close.
        super.dismiss();

        if (listener != null) {
            listener.dismiss();
        }
    }

    public void setListener(LightLearnFunctionalListener listener) {
        this.listener = listener;
    }

    /**
     * 在控件左侧显示，与控件顶部对齐
     * @param view 控件
     */
    public void showNearView(View view) {
        // measure(0, 0) passes two UNSPECIFIED specs of size 0, so w and h are the view's natural
        // size. The x offset shifts left by dpToPxContext of w + 61, and the y offset of -h lifts
        // the popup from below the view up to its top edge.
        view.measure(0, 0);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        showAsDropDown(view, -AppConfig.getInstance().dpToPxContext(activity, w + 61), -h);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_light_like) {
            // Without login, a like tap only asks the listener to handle login and closes the
            // popup, leaving the like state unchanged. Collect and share taps have no such check.
            if (loggedIn) {
                toggleLike();
            } else {
                if (listener != null) {
                    listener.onLoginRequired();
                }
                dismiss();
            }
        } else if (id == R.id.iv_light_collection) {
            collected = !collected;
            YQLightLearnRepository.getInstance().collectVideo(videoId, collected);
            // The toast follows the new state: collection_success after collecting,
            // remove_collection after removing.
            Toast.makeText(activity, collected ? R.string.collection_success : R.string.remove_collection, Toast.LENGTH_SHORT).show();
            updateCollectionIcon(collected);
            if (listener != null) {
                listener.onCollectChanged(collected);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        } else if (id == R.id.iv_light_share) {
            // Dismissing first means the listener's dismiss callback runs before onShare.
            dismiss();
            if (listener != null) {
                listener.onShare();
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    public interface LightLearnFunctionalListener {
        void onLikeChanged(boolean liked);
        void onCollectChanged(boolean collected);
        void onLoginRequired();
        void dismiss();
        void onShare();
    }

    /** The listener form the video list uses: onNeedProtocol stands for onLoginRequired. */
    public interface OnFunctionListener extends LightLearnFunctionalListener {
        void onNeedProtocol();

        @Override
        default void onLoginRequired() {
            onNeedProtocol();
        }
    }

    public void setOnFunctionListener(OnFunctionListener listener) {
        setListener(listener);
    }

    /** Whether liking is allowed (login and protocol done); otherwise the listener is asked. */
    public void setProtocolAgreed(boolean agreed) {
        setLoggedIn(agreed);
    }

    public void show(View view) {
        showNearView(view);
    }
}
