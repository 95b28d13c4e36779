/*
 * Fills the introduction tab from the MISSION_DETAILS JSON in the host activity's intent, not from
 * the copy the activity refreshes. It sets the exam name and description. For the teacher
 * certification exam the type field shows the tag's display name. For other exams the label
 * becomes for_area and the same field shows the province's display name.
 */
package com.zalravia.map.mapadd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class YQMissionIntroductionFragment extends YQBaseFragment {

    public static YQMissionIntroductionFragment newInstance() {
        return new YQMissionIntroductionFragment();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_mission_introduction, container, false);

        JSONObject jsonObject = null;
        try {
            // requireNonNull throws if the fragment is not attached to an activity.
            Objects.requireNonNull(getActivity());
            jsonObject = new JSONObject(getActivity().getIntent().getStringExtra("MISSION_DETAILS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YQMap mission = YQGsonUtils.fromJson(jsonObject, YQMap.class);

        TextView missionExamName = fragmentView.findViewById(R.id.mission_details_exam);
        missionExamName.setText(mission.getExam());

        TextView missionIntroduction = fragmentView.findViewById(R.id.mission_details_introduction);
        missionIntroduction.setText(mission.getDesc());

        // Exact, case-sensitive match. The activity compares its exam extra to the same string
        // ignoring case.
        if (mission.getExam().equals(getString(R.string.teacher_certification))) {
            TextView mission_details_type = fragmentView.findViewById(R.id.mission_details_type);
            mission_details_type.setText(AppConfig.getInstance().getDisplayName(mission.getTag()));
        } else {
            TextView missionDetailsType = fragmentView.findViewById(R.id.mission_details_text_type);
            missionDetailsType.setText(R.string.for_area);

            TextView missionProvince = fragmentView.findViewById(R.id.mission_details_type);
            missionProvince.setText(AppConfig.getInstance().getDisplayName(mission.getProvince()));
        }

        return fragmentView;
    }
}
