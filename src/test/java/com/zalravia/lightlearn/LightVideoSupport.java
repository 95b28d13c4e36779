package com.zalravia.lightlearn;

import com.zalravia.host.AppHost;

/** What the light-video job tests share: the way to a video. */
final class LightVideoSupport {
    private LightVideoSupport() {
    }

    /** Light-learn tab, its short videos, the series 三分钟记住教育观: the details of its first video. */
    static void openSeries(AppHost host) {
        host.tap("tab_light_learn");
        host.waitFor(3);
        host.tap("短视频");
        host.waitFor(3);
        host.tap("三分钟记住教育观");
        host.waitFor(4);
    }
}
