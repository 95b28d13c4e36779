/*
 * Shows chapters as the groups of an expandable list, with each chapter's levels as its children,
 * taken from two index-aligned lists: group i is chapters.get(i) and its levels are
 * levelsByChapter.get(i). Setters supply the lists, the current level id and the map before rows
 * are bound. Each child row shows the level name, a learned/total count with learned capped at
 * total, a marker on the current level, and a free-study marker whose visibility depends on the
 * current level, the map's purchase state and the level's try flag.
 */
package com.zalravia.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.List;

public class LevelListAdapter extends BaseExpandableListAdapter {
	
	private LayoutInflater inflater;
    /**
     * Index i must correspond to chapters.get(i); a null entry makes that chapter show no
     * children.
     */
    private List<List<YQLevel>> levelsByChapter;
    private List<YQChapter> chapters;
    /**
     * Compared with getRealLevelId rather than any other level id.
     */
    private int currentLevelId;
    private Context context;
    /**
     * Needed by getChildView; if it is unset, the resulting exception is caught and the row keeps
     * its earlier visibility states.
     */
    private YQMap map;

    LevelListAdapter(Context context){
        this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLevels(List<List<YQLevel>> levels){
        this.levelsByChapter = levels;
    }

	public void setChapters(List<YQChapter> chapters) {
		this.chapters = chapters;
	}

    public void setCurrentLevelId(int levelId){
        this.currentLevelId = levelId;
    }
    
    public void setMap(YQMap map){
    	this.map = map;
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		YQLevel level = null;
		try {
			level = levelsByChapter.get(groupPosition).get(childPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		LevelChildHolder holder = null;
		if (convertView == null){
			holder = new LevelChildHolder();
            convertView = inflater.inflate(R.layout.item_child_level, parent, false);
            holder.levelNameView = (TextView) convertView.findViewById(R.id.level_name);
            holder.unlockView = (TextView) convertView.findViewById(R.id.unlock);
            holder.lastStudyView = (TextView) convertView.findViewById(R.id.last_study);
            holder.freeStudyView = (TextView) convertView.findViewById(R.id.free_study);
            holder.forwardView = (ImageView) convertView.findViewById(R.id.forward);
            convertView.setTag(holder);
		}
		try {
			YQLevel level = levelsByChapter.get(groupPosition).get(childPosition);
			holder = (LevelChildHolder) convertView.getTag();
			holder.levelNameView.setText(levelsByChapter.get(groupPosition).get(childPosition).getName());
			int learnQuestionCount = level.getLearnQuestionCount();
			// The learned count is capped at the total: 12 learned of 10 passes 10 and 10 to
			// rank_correct.
			if (learnQuestionCount > level.getTotalQuestionCount()){
				learnQuestionCount = level.getTotalQuestionCount();
			}
			holder.unlockView.setText(context.getString(
					R.string.rank_correct,
					learnQuestionCount, level.getTotalQuestionCount()));

			if (level.getRealLevelId() == currentLevelId){
				holder.lastStudyView.setVisibility(View.VISIBLE);
			} else {
				holder.lastStudyView.setVisibility(View.GONE);
			}

			// Checks run in order. The current level hides the marker, then a bought and expired
			// map hides it, then a level that cannot be tried hides it. Only a non-current level
			// that can be tried, on a map that is not both bought and expired, shows it.
			if (level.getRealLevelId() == currentLevelId){
				holder.freeStudyView.setVisibility(View.GONE);
			} else if (map.isBought() && map.isExpiration()){
                holder.freeStudyView.setVisibility(View.GONE);
            } else if (!level.isCanTry()){
				holder.freeStudyView.setVisibility(View.GONE);
			} else {
				holder.freeStudyView.setVisibility(View.VISIBLE);
			}
			// The forward arrow is always hidden in these rows.
			holder.forwardView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Guards only against null lists; an index beyond levelsByChapter still throws from get.
		if (levelsByChapter == null
				|| levelsByChapter.get(groupPosition) == null) {
			return 0;
		}
		return levelsByChapter.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return chapters.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// With chapters unset, the list shows no groups, so no child methods are reached.
		if (chapters != null){
			return chapters.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ChapterGroupHolder holder = null;
		if (convertView == null) {
			holder = new ChapterGroupHolder();
			convertView = inflater.inflate(R.layout.item_group_chapter, parent, false);
			holder.chapterNameView = (TextView) convertView.findViewById(
					com.alsavik.questionbank.R.id.chapter_name);
			convertView.setTag(holder);
		}
		try {
			holder = (ChapterGroupHolder) convertView.getTag();
			holder.chapterNameView.setText(chapters.get(groupPosition).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class LevelChildHolder {
		TextView levelNameView;
		TextView unlockView;
		TextView lastStudyView;
		TextView freeStudyView;
		ImageView forwardView;
	}

	class ChapterGroupHolder {
		TextView chapterNameView;
	}

}
