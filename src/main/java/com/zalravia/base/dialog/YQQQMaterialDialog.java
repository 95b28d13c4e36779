package com.zalravia.base.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;

import java.util.List;

/**
 * Offers the QQ group of the first consult contact for getting a textbook's materials: its number
 * is shown and copied, and "join" opens QQ with the group's Android key.
 */
public class YQQQMaterialDialog extends DialogFragment {
    private List<YQNewContact> consultList;

    public YQQQMaterialDialog() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    /**
     * The contacts, of which the first is used. The mission, textbook, level and tab name the
     * material page the dialog is opened from.
     */
    public void setConsultData(List<YQNewContact> consultList, int missionId, int textBookId, int realLevelId, int currentTabIndex) {
        this.consultList = consultList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_qq_material, container, false);
        if (consultList == null || consultList.isEmpty()) {
            dismissAllowingStateLoss();
            return rootView;
        }
        final YQNewContact contact = consultList.get(0);
        ((TextView) rootView.findViewById(R.id.tv_qq_number)).setText(contact.getNumberValue());
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        rootView.findViewById(R.id.tv_join_qq).setOnClickListener(v -> {
            Context context = requireContext();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, contact.getNumberValue()));
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + contact.getOtherInfo().getQqKeyAndroid()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.qq_hint, Toast.LENGTH_SHORT).show();
            }
            dismissAllowingStateLoss();
        });
        return rootView;
    }
}
