package com.zalravia.cache;

import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the plan screens last worked on, by map id, kept for the running process so a screen can
 * reopen with the map as it was left.
 */
public class MapCache {

    private final Map<Integer, YQMap> maps = new HashMap<>();

    private MapCache() {
    }

    public static MapCache getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void saveMap(YQMap map) {
        if (map != null) {
            maps.put(map.getId(), map);
        }
    }

    /** The kept map, or null. */
    public synchronized YQMap getMap(int mapId) {
        return maps.get(mapId);
    }

    public synchronized void remove(int mapId) {
        maps.remove(mapId);
    }

    private static class Holder {
        private static final MapCache INSTANCE = new MapCache();
    }
}
