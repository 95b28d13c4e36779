package com.zalravia.feature.data;

import com.zalravia.cache.db.PlayerControl;

/**
 * Whether a map's progress can be worked with offline: it can when the map has been downloaded.
 */
public class MissionProgressStore {

    private MissionProgressStore() {
    }

    public static MissionProgressStore getInstance() {
        return Holder.INSTANCE;
    }

    /** The downloaded version of the map, -1 when the map is not on the device. */
    public int getLocalProgress(int mapId) {
        return PlayerControl.getInstance().getDownloadedMapVersion(mapId);
    }

    private static class Holder {
        private static final MissionProgressStore INSTANCE = new MissionProgressStore();
    }
}
