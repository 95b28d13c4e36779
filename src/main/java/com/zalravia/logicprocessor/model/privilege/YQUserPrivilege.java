/*
 * Keeps VIP state for the process in one lazily created instance: the VIP status model, the VIP
 * list, goods models keyed by vip id, and a few plain flags. Status and list are cached in memory
 * and backed by preferences as Gson JSON; the status key is prefixed with the current UserSession
 * id, while the list key is shared. Goods models live only in memory and are filled by
 * YQPrivilegeRepository after a successful goods request.
 */
package com.zalravia.logicprocessor.model.privilege;

import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.HashMap;
import java.util.Map;

public class YQUserPrivilege {

  private YQVIPStatusModel model;
  /**
   * In-memory only; emptied by cleanGoodsModel and not kept in preferences.
   */
  private Map<Integer, YQVipGoodsModel> goodsModel;
  private YQVipListModel vipListModel;
  private int vipSignId;
  private YQVIPStatusModel.VIPBean oldVipBean;
  private int vipIsConsent;

  private YQUserPrivilege() {
    goodsModel = new HashMap<>();
    vipSignId = 0;//默认为0
    vipIsConsent = -1;//默认为-1
  }

  /**
   * The JVM initialises the holder class on first access, so the instance is created once, on the
   * first getInstance call.
   */
  public static YQUserPrivilege getInstance() {
    return UserPrivilegeHolder.instance;
  }

  public void cleanGoodsModel() {
    if (goodsModel != null) {
      goodsModel.clear();
    }
  }

  public YQVipGoodsModel getGoodsModelByVipId(int vipId) {
    if (goodsModel != null) {
      return goodsModel.get(vipId);
    }
    return null;
  }

  /**
   * Never returns null: it loads the JSON saved under the current user's key, and if none is saved
   * or it parses to null, an empty YQVIPStatusModel is used instead; either result stays cached
   * until setModel replaces it.
   */
  public YQVIPStatusModel getModel() {
    if (model == null) {
      String modelJson = UserPreferences.getInstance()
          .getString2(UserSession.getInstance().getId() + "PREFERENCE_VIP_STATUS", "");
      if (!TextUtils.isEmpty(modelJson)) {
        model = YQGsonUtils.fromJson(modelJson, YQVIPStatusModel.class);
      }
    }
    if (model == null) {
      model = new YQVIPStatusModel();
    }
    return model;
  }

  public YQVIPStatusModel.VIPBean getOldVipBean() {
    return oldVipBean;
  }

  public void setOldVipBean(YQVIPStatusModel.VIPBean oldVipBean) {
    this.oldVipBean = oldVipBean;
  }

  public int getVipIsConsent() {
    return vipIsConsent;
  }

  public YQVipListModel getVipListModel() {
    if (vipListModel == null) {
      String sVipListModel = PreferenceHelper.getInstance()
          .getString("KEY_VIP_LIST_DATA", "");
      vipListModel = YQGsonUtils.fromJson(sVipListModel, YQVipListModel.class);
    }
    return vipListModel;
  }

  public int getVipSignId() {
    return vipSignId;
  }

  public void setGoodsModel(int vipId, YQVipGoodsModel model) {
    if (goodsModel != null) {
      goodsModel.put(vipId, model);
    }
  }

  /**
   * Passing null clears only the in-memory copy; the stored JSON stays, so the next getModel
   * reloads it.
   */
  public void setModel(YQVIPStatusModel model) {
    if (model != null) {
      String modelJson = YQGsonUtils.toJson(model);
      UserPreferences.getInstance().putString(
          UserSession.getInstance().getId() + "PREFERENCE_VIP_STATUS", modelJson);
    }
    this.model = model;
  }

  public void setVipIsConsent(int vipIsConsent) {
    this.vipIsConsent = vipIsConsent;
  }

  /**
   * Writes preferences before the field, and the key carries no user id, so every session reads
   * the same saved list.
   */
  public void setVipListModel(YQVipListModel vipListModel) {
    String vipListJson = YQGsonUtils.toJson(vipListModel);
    PreferenceHelper.getInstance().putString("KEY_VIP_LIST_DATA", vipListJson);
    this.vipListModel = vipListModel;
  }

  public void setVipSignId(int vipSignId) {
    this.vipSignId = vipSignId;
  }

  private static class UserPrivilegeHolder {
    static final YQUserPrivilege instance = new YQUserPrivilege();
  }
}
