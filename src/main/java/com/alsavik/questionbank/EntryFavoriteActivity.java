/*
 * Shows one mission's favorite entries as an expandable list of folders with their leaf entries,
 * and opens a challenge screen at the tapped entry. With a network, loadEntries sends request 229
 * and handleResponse stores and groups the reply; without one, loadLocalEntries groups the
 * favorites stored in EntryDatabase. Both paths fill folders, entriesByFolder and allEntries and
 * end in showEntries. allEntries holds the leaves in folder order and is the list handed to the
 * challenge screen, so a tap's index refers to that order. The list is rebuilt on creation, on
 * retry and on every restart.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.EntryExpandableAdapter;
import com.alsavik.questionbank.db.EntryDatabase;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntryFavoriteActivity extends BaseActivity2 implements OnChildClickListener {

    /**
     * Read from the MISSION_ID extra in onCreate, falling back to the field's initial 0.
     */
    private int missionId;

    // UI references
    private ExpandableListView listView;

    // data sources
    private EntryExpandableAdapter adapter;
    /**
     * Parallel to entriesByFolder: the children of folders.get(i) are entriesByFolder.get(i), so
     * both lists must grow and shrink together.
     */
    private List<Entry> folders;
    private List<List<Entry>> entriesByFolder;
    /**
     * Every grouped leaf, flattened folder by folder; onChildClick searches it and passes it on.
     */
    private List<Entry> allEntries;
    private List<Entry> leafEntries;

    /**
     * Both lists are replaced on every call so that restarts and retries don't append to the
     * previous result; allEntries and leafEntries are replaced later on each path.
     */
    private void loadEntries() {
        folders = new ArrayList<Entry>();
        entriesByFolder = new ArrayList<List<Entry>>();

        if (NetworkUtils.isNetworkAvailable()) {
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("map_id", missionId);
                requestJson.put("type", "favorite");
                // The reply comes back through onResponse and handleResponse under the same code;
                // a JSONException here is only printed and the list keeps its old contents.
                sendRequest(requestJson, 229);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loadLocalEntries();
        }
    }

    /**
     * Collects distinct parent ids in first-seen order, loads each parent as a folder, then
     * buckets the leaves. Example: leaves L1, L2, L3 with parents 7, 3, 7 give folders [7, 3],
     * groups [[L1, L3], [L2]] and allEntries [L1, L3, L2].
     */
    private void loadLocalEntries() {
        // leaf entries
        leafEntries = EntryDatabase.getInstance().getFavoriteEntries(missionId, true);

        if (leafEntries.isEmpty()) {
            // The empty view is set before showEntries, so the emptied adapter shows the
            // list_empty placeholder.
            listView.setEmptyView(findViewById(R.id.list_empty));
            showEntries();
        } else {
            // folders
            List<Long> parentIds = new ArrayList<Long>();
            for (Entry entry : leafEntries) {
                if (!parentIds.contains(entry.getParentId())) {
                    parentIds.add(entry.getParentId());
                }
            }
            for (long parendId : parentIds) {
                folders.add(EntryDatabase.getInstance().getEntry(parendId));
            }

            allEntries = new ArrayList<Entry>();
            for (Entry folder : folders) {
                List<Entry> entries = new ArrayList<Entry>();
                for (Entry entry : leafEntries) {
                    // Comparing longValue() compares the numbers; == on two Long objects would
                    // compare references.
                    if (entry.getParentId().longValue() == folder.getId().longValue()) {
                        entries.add(entry);
                        allEntries.add(entry);
                    }
                }
                entriesByFolder.add(entries);
            }

            showEntries();
        }
    }

    private void showEntries() {
        adapter.setGroups(folders);
        adapter.setChildren(entriesByFolder);
        adapter.notifyDataSetChanged();
        // Every group is expanded so that the entries show without a tap on each folder.
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            listView.expandGroup(i);
        }
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        switch (request.getCode()) {
            case 229:
                JSONArray entriesJson = response.optJSONArray("entries");
                // The reply is stored before anything else, including an empty array, so a later
                // offline load reads the same favorites.
                EntryDatabase.getInstance().saveFavoriteEntries(entriesJson, missionId);
                // An empty reply clears the adapter and returns before grouping.
                if (entriesJson.length() == 0) {
                    // Hides the no_internet view that an earlier failure may have left showing.
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                    listView.setEmptyView(findViewById(R.id.list_empty));
                    showEntries();
                    return;
                }

                // leaf entries
                leafEntries = new ArrayList<Entry>();
                allEntries = new ArrayList<Entry>();
                for (int i = 0; i < entriesJson.length(); ++i) {
                    JSONObject json = entriesJson.optJSONObject(i);
                    Entry entry = new Entry(json);
                    // The reply mixes folders and leaves in one array; folders are taken directly
                    // from it rather than looked up by parent id.
                    if (entry.isFolder()) {
                        folders.add(entry);
                    } else {
                        leafEntries.add(entry);
                    }
                }

                for (int i = 0; i < folders.size(); i++) {
                    List<Entry> entries = new ArrayList<Entry>();
                    for (Entry entry : leafEntries) {
                        // Same value comparison of boxed ids as in loadLocalEntries.
                        if (folders.get(i).getId().longValue() == entry.getParentId().longValue()) {
                            entries.add(entry);
                            allEntries.add(entry);
                        }
                    }
                    // A folder with no leaves is dropped, and i steps back because remove shifts
                    // later folders down. Example: folders [A, B, C] where B is empty: at i = 1, B
                    // is removed and i returns to 0, so the loop's ++i checks C at index 1 next.
                    if (entries.isEmpty()) {
                        folders.remove(i);
                        --i;
                    } else {
                        // Appended only for folders that are kept, which keeps the indexes aligned
                        // with folders.
                        entriesByFolder.add(entries);
                    }
                }

                showEntries();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (groupPosition >= 0 || childPosition >= 0) {
            // The position is turned back into an entry and found by id in allEntries; index stays
            // 0 if no id matches.
            Entry entry = (Entry) adapter.getChild(groupPosition, childPosition);
            int index = 0;
            for (int i = 0; i < allEntries.size(); ++i) {
                if (allEntries.get(i).getId().longValue() == entry.getId().longValue()) {
                    index = i;
                    break;
                }
            }
            // The whole flattened list goes through AppSettings, and ENTRY_INDEX points into that
            // same list.
            AppSettings.getInstance().setChallengeEntries(allEntries);
            Intent intent = new Intent(this, EntryChallengeActivity.class);
            // index索引
            intent.putExtra("ENTRY_INDEX", index);
            // 科目ID
            intent.putExtra("MISSION_ID", missionId);
            intent.putExtra("ENTRY_TYPE", 2);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onErrorResponse(Request request, VolleyError error) {
        super.onErrorResponse(request, error);
        // On a failed request, list_empty is hidden and no_internet becomes the empty view; the
        // error_retry click in onClick then calls loadEntries again.
        findViewById(R.id.list_empty).setVisibility(View.GONE);
        listView.setEmptyView(findViewById(R.id.no_internet));
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.error_retry: 
            loadEntries();
            break;
        default: 
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        initToolbar();
        initViews();
        setHeaderTitle(R.string.favorite_title);

        missionId = getIntent().getIntExtra("MISSION_ID", missionId);

        // init entry adapter
        adapter = new EntryExpandableAdapter(this);

        // init list view
        listView = (ExpandableListView) findViewById(R.id.list_entry);
        // The adapter is attached before loadEntries so that showEntries updates a list that is
        // already bound.
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);

        loadEntries();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen rebuilds the list from the server or the database.
        loadEntries();
    }

}
