package com.zalravia.map.mapadd;

import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: a map is picked from the map types (/mission/type), its details (/mission/details) add it, and the mission tab lists it. */
@RunWith(RobolectricTestRunner.class)
public class YQAddMapTest extends YQBackendJobsSupport {
    @Test
    public void addedMapIsListedOnTheMissionTab() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        assertTrue(host.current() instanceof YQHomeActivity);
        String screen = host.describe();
        assertTrue(screen, screen.contains(MapJobsSupport.MAP_NAME));
        String maps = backend.userRecord(YQLoginJobsSupport.PHONE, "my_maps");
        assertTrue(maps, maps.contains("\"map_id\":104"));
    }
}
