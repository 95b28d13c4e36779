package com.pelrinex.livescenes.net;

import com.pelrinex.livescenes.previous.model.PLVChapterDataVO;
import io.reactivex.Observable;
import java.util.List;

/**
 * Stand-in for the PLV live-scenes SDK's chapters API (vendor SDK under com.pelrinex, not on Maven
 * Central): the chapters of a recording.
 */
public interface PLVChaptersApi {

    Observable<List<PLVChapterDataVO>> getChaptersList2(String channelId, String fileId);
}
