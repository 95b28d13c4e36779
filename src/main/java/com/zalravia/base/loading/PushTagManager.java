/*
 * Front end for push-notification tags and aliases. Some methods call the config repository from
 * Injection directly, while the send methods copy JSON arrays into a PushTagMessage with a type
 * code and post it through EventPublisher for another component to act on. addExerciseTagIfNeeded
 * adds a single exercise tag once, recorded in preferences and guarded by the push SDK switch and
 * notification permission.
 */
package com.zalravia.base.loading;

import android.text.TextUtils;

import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQSDKManagerCheck;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushTagManager {
  private static PushTagManager instance;

  /**
   * Double-checked locking: the lock is taken only while no instance exists yet.
   */
  public static PushTagManager getInstance () {
    if (instance == null) {
      synchronized (PushTagManager.class) {
        if(instance == null) {
          instance = new PushTagManager();
        }
      }
    }
    return instance;
  }

  public static String getRegistrationId(){
    // Returns an empty string until a registration id has been stored.
    return PreferenceHelper.getInstance().getString("REGISTRATION_ID", "");
  }

  public void addExerciseTagIfNeeded(){
    JSONArray array = new JSONArray();
    array.put("do_exercise_v736");
    int abTest = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_DO_EXECISE", 0);
    boolean isAddTag = PreferenceHelper.getInstance().getBoolean("PREFERENCE_PUSH_EXERCISE", false);
    boolean mobSdkOpen = YQSDKManagerCheck.isMobSwitchOpen();
    boolean hasPermission = AppState.getInstance().isNotificationEnabled();
    LogUtils2.logError("=====do_exercise_v736====abTest" + abTest + "=isAddTag="+ isAddTag + "=mobSdkOpen=" + mobSdkOpen + "=hasPermission=" + hasPermission);
    // The tag is sent only when the SDK switch is open, notifications are enabled, it was not
    // added before and the stored A/B value is exactly 1; the default 0 never sends.
    if(mobSdkOpen && hasPermission && !isAddTag){
      if(abTest == 1){
        Injection.provideConfigRepository().addTagsRequest(array);
        // Recorded right after the request is issued, so later calls do not send it again.
        PreferenceHelper.getInstance().putBoolean("PREFERENCE_PUSH_EXERCISE", true);
      }
    }
  }

  public void uploadNewUserAlias(){
    Injection.provideConfigRepository().addNewUserAliasToServer();
  }

  public void uploadNewUserTags(){
    Injection.provideConfigRepository().addNewUserTagsRequest();
  }

  public void addTags(JSONArray array){
    Injection.provideConfigRepository().addTagsRequest(array);
  }

  public void reset () {
  }

  public void clear() {
    reset();
  }

  /** An exercise was answered: the exercise tag is added if it is due. */
  public void onAnswer() {
    addExerciseTagIfNeeded();
  }

  public void removeAlias(){
    Injection.provideConfigRepository().removeAliasRequest();
  }

  public void removeTags(JSONArray array){
    Injection.provideConfigRepository().removeTagsRequest(array);
  }

  public void sendAddTags(JSONArray addTags){
    // A null array is ignored; an empty one still posts a message with an empty array.
    if(addTags == null){
      return;
    }
    try {
      PushTagMessage pushTagMessage = new PushTagMessage();
      pushTagMessage.setType(PushTagMessage.TYPE_ADD_TAGS);
      String[] addTagsArray = new String[addTags.length()];
      for(int i = 0;i < addTags.length(); i++){
        // Each element is cast to String; a non-string element throws ClassCastException, caught
        // below, and no message is posted.
        addTagsArray[i] = (String) addTags.get(i);
      }
      pushTagMessage.setAddTags(addTagsArray);
      EventPublisher.getInstance().postEventMessage(pushTagMessage);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void sendRemoveAlias(){
    PushTagMessage pushTagMessage = new PushTagMessage();
    // Only the type is set; both arrays stay null.
    pushTagMessage.setType(PushTagMessage.TYPE_REMOVE_ALIAS);
    EventPublisher.getInstance().postEventMessage(pushTagMessage);
  }

  public void sendRemoveTags(JSONArray removeTags){
    if(removeTags == null){
      return;
    }
    try {
      PushTagMessage pushTagMessage = new PushTagMessage();
      pushTagMessage.setType(PushTagMessage.TYPE_REMOVE_TAGS);
      String[] removeTagsArray = new String[removeTags.length()];
      for(int i = 0;i < removeTags.length(); i++){
        removeTagsArray[i] = (String) removeTags.get(i);
      }
      pushTagMessage.setRemoveTags(removeTagsArray);
      EventPublisher.getInstance().postEventMessage(pushTagMessage);
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  public void sendTagsFromJson(String json){
    if(!TextUtils.isEmpty(json)){
      try {
        JSONObject jsonObject = new JSONObject(json);
        // Expects a "tags" object whose "add" and "remove" values are read as strings and reparsed
        // as JSON arrays; a missing key throws and nothing is posted.
        JSONObject tagsJson = jsonObject.getJSONObject("tags");
        JSONArray addTags = new JSONArray(tagsJson.getString("add"));
        JSONArray removeTags = new JSONArray(tagsJson.getString("remove"));
        PushTagMessage pushTagMessage = new PushTagMessage();
        // One sync message carries both lists, unlike the separate add and remove messages.
        pushTagMessage.setType(PushTagMessage.TYPE_SYNC_TAGS);
        String[] addTagsArray = new String[addTags.length()];
        for(int i = 0;i < addTags.length(); i++){
          addTagsArray[i] = (String) addTags.get(i);
        }
        pushTagMessage.setAddTags(addTagsArray);
        String[] removeTagsArray = new String[removeTags.length()];
        for(int i = 0;i < removeTags.length(); i++){
          removeTagsArray[i] = (String) removeTags.get(i);
        }
        pushTagMessage.setRemoveTags(removeTagsArray);
        EventPublisher.getInstance().postEventMessage(pushTagMessage);
      }catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  public void sendAddAlias(JSONArray addAlias){
    if(addAlias == null){
      return;
    }
    try {
      PushTagMessage pushTagMessage = new PushTagMessage();
      pushTagMessage.setType(PushTagMessage.TYPE_ADD_ALIAS);
      String[] addTagsArray = new String[addAlias.length()];
      for(int i = 0;i < addAlias.length(); i++){
        addTagsArray[i] = (String) addAlias.get(i);
      }
      // The alias values travel in the addTags field, and the type code tells a receiver they are
      // aliases.
      pushTagMessage.setAddTags(addTagsArray);
      EventPublisher.getInstance().postEventMessage(pushTagMessage);
    }catch (Exception e){
      e.printStackTrace();
    }
  }
}
