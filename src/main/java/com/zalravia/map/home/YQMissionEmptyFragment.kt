/*
 * Fragment that displays a map name in a data-bound layout. newInstance stores the map id and name
 * in the arguments bundle, onCreate reads them back into fields, and onCreateView inflates the
 * layout and writes the name into tvMapName.
 */
package com.zalravia.map.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.databinding.FragmentMissionDetailTypeBinding

class YQMissionEmptyFragment : YQBaseFragment() {
    private lateinit var dataBinding: FragmentMissionDetailTypeBinding

    private var mapId: Int = 0
    private var missionName: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, mapId stays 0 and missionName stays empty.
        arguments?.let {
            mapId = it.getInt(ARG_MAP_ID)
            // The empty default also covers a bundle that lacks the name key.
            missionName = it.getString(ARG_NAME, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_mission_detail_type, container, false)
        // onCreate runs before onCreateView, so missionName already holds the argument value here.
        dataBinding.tvMapName.text = missionName

        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initData() {

    }


    companion object {
        private const val ARG_MAP_ID = "MAPID"
        private const val ARG_NAME = "NAME"

        /**
         * Arguments set before the fragment is attached are what let onCreate recover the id and
         * name after the system recreates the fragment.
         */
        fun newInstance(mapId: Int, name: String): YQMissionEmptyFragment =
                YQMissionEmptyFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_MAP_ID, mapId)
                        putString(ARG_NAME, name)
                    }
                }
    }
}
