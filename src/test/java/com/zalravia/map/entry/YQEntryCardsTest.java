package com.zalravia.map.entry;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;
import com.zalravia.logicprocessor.model.mission.api.YQMapEntryGroupsModel;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Job 3, entry cards: a map's entry tab (its header in an app bar, as the fragment's scroll flags need) lists the
 * map's entry groups with the user's counts from the stand-in (map/entry_groups); a group opens its entries
 * (entry/lists) and an entry the entry challenge (entry/query, /entry/challenge), where it is favourited
 * (user/update_entries).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows lay out with their text's real size, as the launcher shows them
public class YQEntryCardsTest extends YQBackendJobsSupport {
    @Test
    public void entryGroupOpensItsEntryChallenge() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Recite");
        host.waitFor(3);
        shows(host, "[-] In all 2", "[-] Not yet 2", "[-] Got it 0", "[name] 教育学基础",
                "[progress] (0/2)");
        host.tap("教育学基础");
        host.waitFor(3);
        shows(host, "[tv_child_title] 1. 教育的概念", "[name] 教育目的");
        host.tap("教育");
        host.waitFor(4);
        on(host, YQEntryChallengeActivity.class);
        shows(host, "[title] 教育", "[content_show] 教育是有目的地培养人的社会活动。", "[memory_text] 培养人");
        // favourited on the challenge: the stand-in holds the entry as a favourite (user/update_entries)
        host.tap("tv_entry_collection");
        host.waitFor(2);
        String entries = backend.userRecord(YQLoginJobsSupport.PHONE, "entries");
        assertTrue(entries, entries != null && entries.contains("\"favorite\":1"));
    }

    /** The not-yet page (1) holds the groups not learnt, the got-it page (2) the learnt ones. */
    @Test
    public void entryGroupPagesHoldTheirGroups() {
        YQEntryGroup notLearnt = new YQEntryGroup();
        YQEntryGroup learnt = new YQEntryGroup();
        learnt.setLearnt(1);
        ArrayList<YQEntryGroup> groups = new ArrayList<>();
        groups.add(notLearnt);
        groups.add(learnt);
        YQMapEntryGroupsModel model = new YQMapEntryGroupsModel();
        model.setEntryGroups(groups);
        assertEquals(1, model.filterData(1).size());
        assertTrue(model.filterData(1).contains(notLearnt));
        assertEquals(1, model.filterData(2).size());
        assertTrue(model.filterData(2).contains(learnt));
    }
}
