/*
 * Models a chapter as an id, a name and an ordered list of Level objects. The list is built from
 * JSON by populate and summarized by the getters. Counting methods add up per-level values, while
 * getCurLevel and getTotalStar depend on list position and size, so the level order from the JSON
 * matters.
 */
package com.alsavik.questionbank.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chapter implements Serializable {

  private static final long serialVersionUID = -6728705279781623094L;
  private int id;
  private String name;
  private List<Level> levels;

  public Chapter(){
    
  }
  
  public Chapter(JSONObject json){
    populate(json);
  }

  /**
   * If a Level throws partway through, the exception is printed and the sum so far is returned.
   */
  public int getChapterExerciseTotalCount(boolean isAuditionExercise) {
    int total = 0;
    try {
      for (Level l : getLevels()) {
        total += l.getExercisesLevelTotalCount(isAuditionExercise);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return total;
  }

  public int getChapterExercisedCount(boolean isAuditionExercise) {
    int count = 0;
    try {
      for (Level l : getLevels()) {
        count += l.getExercisedCount(isAuditionExercise);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return count;
  }

  /**
   * 章节所在等级
   */
  public int getCurLevel() {
    int level = 0;
    if (levels != null) {
      // Scans from the last level back and returns the 1-based position of the highest unlocked
      // one. With four levels where the first two are unlocked the result is 2; with none unlocked
      // it is 0.
      for (int i = levels.size() - 1; i >= 0; i--) {
        if (levels.get(i).isLevelUnlocked()) {
          level = i + 1;
          break;
        }
      }
    }
    return level;
  }

  public int getCurStar() {
    int num = 0;
    if (levels != null) {
      for (Level l : levels) {
        num += l.getStar();
      }
    }
    return num;
  }
  
  /**
   * 获取有练习的等级列表
   */
  public List<Level> getExerciseLevels(boolean isAuditionExercise){
    // This local list shadows the field. It keeps, in their original order, only the levels with
    // at least one exercise for the given mode.
    List<Level> levels = new ArrayList<Level>();
    for(Level l : getLevels()){
      if(l.getExercisesLevelTotalCount(isAuditionExercise) > 0)
        levels.add(l);
    }
    return levels;
  }

  public int getId() {
    return id;
  }

  /**
   * 根据等级id获取等级
   */
  public Level getLevelById(int id) {
    // Iterates the levels field directly rather than through getLevels, so levels must be set
    // before this is called. Returns null when no id matches.
    for (Level l : levels) {
      if (l.getId() == id)
        return l;
    }
    return null;
  }

  public List<Level> getLevels() {
    if (levels == null)
      levels = new ArrayList<Level>();
    return levels;
  }

  public String getName() {
    return name;
  }

  public int getTotalLevel() {
    return levels != null ? levels.size() : 0;
  }

  public int getTotalStar() {
    // Each level is worth three stars, so four levels give 12.
    return levels != null ? levels.size() * 3 : 0;
  }

  public void populate(JSONObject data) {
    try {
      id = data.optInt("id");
      name = data.optString("name");
      // levels is replaced before the array is read. On any exception the chapter keeps its id,
      // name and the levels added so far, and the exception is swallowed.
      levels = new ArrayList<Level>();
      JSONArray array;
      // "levels" is tried first and "level_data" is the fallback. If neither key exists,
      // getJSONArray throws and levels stays empty.
      if (data.has("levels")) {
        array = data.getJSONArray("levels");
      } else {
        array = data.getJSONArray("level_data");
      }
      for (int i = 0; i < array.length(); i++) {
        levels.add(new Level(array.optJSONObject(i)));
      }
    } catch (Exception e) {

    }

  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLevels(List<Level> levels) {
    this.levels = levels;
  }

  public void setName(String name) {
    this.name = name;
  }
}
