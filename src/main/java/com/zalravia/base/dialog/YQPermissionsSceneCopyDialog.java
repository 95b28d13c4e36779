/*
 * Inflates the scene layout and fills its text from the arguments. Both buttons go through one
 * onClick, which tells them apart by view id. The dialog never dismisses itself, so it stays open
 * until the listener closes it.
 */
package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;

/**
 * A platform (android.app) dialog that explains why a permission is needed for the current scene
 * (the INTENT_CONTENT argument) and lets the user agree or disagree. The listener decides what
 * happens next, including dismissing.
 */
public class YQPermissionsSceneCopyDialog extends DialogFragment implements View.OnClickListener {
    private SceneCopyListener sceneCopyListener;

    public YQPermissionsSceneCopyDialog() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setSceneCopyListener(SceneCopyListener sceneCopyListener) {
        this.sceneCopyListener = sceneCopyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_permissions_scene, container, false);
        TextView content = rootView.findViewById(R.id.content);
        Bundle bundle = getArguments();
        // When no arguments were set, setText(null) leaves the text view empty.
        content.setText(bundle == null ? null : bundle.getString("INTENT_CONTENT"));
        rootView.findViewById(R.id.agree).setOnClickListener(this);
        rootView.findViewById(R.id.disagree).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both taps are ignored, and the dialog cannot be closed by its
        // buttons.
        if (sceneCopyListener == null) {
            return;
        }
        if (v.getId() == R.id.agree) {
            sceneCopyListener.onClickAgree();
        } else if (v.getId() == R.id.disagree) {
            sceneCopyListener.onClickDisagree();
        }
    }

    /**
     * Implementations get the tap and must dismiss the dialog themselves if it should close.
     */
    public interface SceneCopyListener {
        void onClickAgree();

        void onClickDisagree();
    }
}
