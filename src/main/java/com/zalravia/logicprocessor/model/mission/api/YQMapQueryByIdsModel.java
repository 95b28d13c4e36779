package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapQueryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of map/query_by_ids: each map with the user's progress; setMapValues() attaches the progress to its map.
 */
public class YQMapQueryByIdsModel {
    private List<YQMapQueryModel> list;
    private ArrayList<YQMap> maps = new ArrayList<>();

    public List<YQMapQueryModel> getList() {
        return list;
    }

    public void setList(List<YQMapQueryModel> list) {
        this.list = list;
    }

    /**
     * Rebuilds getMaps() from the reply: each map gets its progress and the has-progress flag.
     */
    public void setMapValues() {
        maps = new ArrayList<>();
        if (list == null) {
            return;
        }
        for (YQMapQueryModel query : list) {
            YQMap map = query.getMap();
            if (map == null) {
                continue;
            }
            map.setProgress(query.getProgress());
            map.setHasProgress(query.getProgress() != null);
            maps.add(map);
        }
    }

    public ArrayList<YQMap> getMaps() {
        return maps;
    }
}
