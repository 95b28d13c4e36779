/*
 * Builds one favorite entry from a JSON object, holding a map id, a count and a display name. The
 * count comes from "count", or from "question_number" when that key is absent. The name comes from
 * "map_name", or else from the UserInfo mission whose id equals the map id.
 */
package com.alsavik.questionbank.model;

import org.json.JSONObject;

public class Favorite {

	private int count;
	private int mapId;
	private String name;

	public Favorite() {
	}

	public Favorite(final JSONObject object) {
		populate(object);
	}

	/**
	 * A null object leaves every field at its default: count 0, id 0 and name null. optInt gives 0
	 * when a key is missing or not numeric.
	 */
	private void populate(JSONObject object) {
		if (object != null) {
			mapId = object.optInt("map_id");
			if (object.has("count")) {
				count = object.optInt("count");
			} else {
				count = object.optInt("question_number");
			}

			if (object.has("map_name")) {
				name = object.optString("map_name");
			} else {
				// 没有返回名称时按任务 id 查找
				name = getNameById(mapId);
			}
		}
	}

	public int getCount() {
		return count;
	}

	public int getMissionId() {
		return mapId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns an empty string, never null, when UserInfo holds no mission with this id.
	 */
	public String getNameById(int mission_id){
		String name = "";
		Mission mission = UserInfo.getInstance().getMissionById(mission_id);
		if(mission != null){
			name = mission.getName();
		}
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMissionId(int mapId) {
		this.mapId = mapId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
