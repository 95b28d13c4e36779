/*
 * Lists the normal goods that can be bought with crystals in a grid, and drives the exchange flow
 * for them. onCreate gets the crystal repository, and loadGoods then asks it for the goods and
 * fills YQNormalConversionAdapter. A tapped item opens YQExchangeDialog, after an isExchange check
 * for every object type except 1. The dialog's two callbacks either exchange the goods or open
 * what they unlock. Opening goes through openVoucher, which looks up the voucher and routes by
 * object type to mission maps, course lists or commodities, and most remaining methods are the
 * ARouter calls at the ends of those paths.
 */
package com.zalravia.diamond;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityListsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.LimitGoods;
import com.zalravia.logicprocessor.model.crystal.YQCrystalGoodsModel;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.voucher.YQProtocolGetCourseIdsModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherData;
import com.zalravia.logicprocessor.model.voucher.YQVoucherRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/diamond/normal_conversion")
public class YQNormalConversionActivity extends YQBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Dialog states passed to ExchangeListener and updateButtons; onDetailClick maps 2 to the
     * voucher, 3 to course details and 1 to the VIP page.
     */
    private final static int STATE_ONE = 1;
    private final static int STATE_TWO = 2;
    private final static int STATE_THREE = 3;
    private final static int STATE_DEFAULT = STATE_TWO;

    private YQNormalConversionAdapter adapter;
    private GridView gridView;
    private YQCrystalRepository repository;

    /**
     * Normal goods from the last successful load; the adapter is given this same list.
     */
    private List<LimitGoods> goods;

    private void init() {
        setTextTitleVisibility(View.VISIBLE);
        setTitleRes(R.string.all_commodities);

        findViewById(R.id.back).setOnClickListener(this);
        gridView = findViewById(R.id.rv_normal_conversion);
    }

    /**
     * Requests goods for the session's exam and test type, filtered by a JSON array holding one
     * entry of type 2 and num -1. Returns before any request when repository is null, and onCreate
     * assigns it first. A response with no goods or an empty normal list leaves the grid as it
     * was; otherwise a new adapter is built and the item listener attached.
     */
    public void loadGoods() {
        JSONArray goodTypes = new JSONArray();

        try {
            JSONObject one = new JSONObject();
            one.put("type", 2);
            one.put("num", -1);
            goodTypes.put(one);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (repository == null) {
            return;
        }

        showLoading();

        UserSession session = UserSession.getInstance();
        String subject = session.getExam();
        String target = session.getTestType();

        repository.getGoods(subject, target, goodTypes, new YQICourseCallback<YQCrystalGoodsModel>() {
            @Override
            public void onSuccess(YQCrystalGoodsModel goodsModel) {
                // The spinner is hidden before the null checks, so an empty result does not leave
                // it showing.
                hideLoading();

                if (goodsModel.getGoods() == null) {
                    return;
                }

                goods = goodsModel.getGoods().getNormalGoods();

                if (goods == null || goods.size() == 0) {
                    return;
                }

                // A fresh adapter is set on each successful load, and the item listener is
                // attached only once goods exist.
                adapter = new YQNormalConversionAdapter(YQNormalConversionActivity.this);

                gridView.setAdapter(adapter);
                adapter.setItems(goods);

                gridView.setOnItemClickListener(YQNormalConversionActivity.this);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleRequestError(YQNormalConversionActivity.this, apiException);
            }
        });
    }

    /**
     * Looks up the voucher and opens the page for its object type. Type 7 opens mission maps, 1
     * courses by id, and 6 courses resolved through the protocol call. Type 4 opens commodities.
     * Other types open nothing; a failure shows the error.
     */
    public void openVoucher(final int id) {
        YQVoucherRepository repository = YQVoucherRepository.getInstance();

        repository.voucherQuery(id, new YQICourseCallback<YQVoucherData>() {
            @Override
            public void onSuccess(YQVoucherData voucherData) {
                // A missing body or voucher ends the flow with nothing shown; only the failure
                // path reports an error.
                if (voucherData == null || voucherData.getVoucherData() == null) {
                    return;
                }

                YQVoucher voucher = voucherData.getVoucherData();

                switch (voucher.getObjectType()) {
                    case 7:
                        handleMissionVoucher(voucher);

                        break;
                    // Type 1 passes the voucher's ids straight on as course ids, while type 6
                    // first resolves them through getProtocolCourseIds.
                    case 1:
                        openCourseList(voucher.getAllowedObjectIds(), id);

                        break;
                    case 6:
                        openCourseListByVoucher(voucher.getAllowedObjectIds(), id);

                        break;
                    case 4:
                        loadCommodities(voucher.getAllowedObjectIds());

                        break;

                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleRequestError(YQNormalConversionActivity.this, apiException);
            }
        });
    }

    /**
     * Navigates without an activity, adding NEW_TASK so the start works outside an activity
     * context and CLEAR_TOP so an existing VIP page on the stack is brought back with what sits
     * above it cleared.
     */
    private static void navigateToVipDetail() {
        ARouter.getInstance().build("/privilege/vip_detail")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    /**
     * Nothing opens when there are no ids. A single map id is loaded and opened directly, while
     * several go to the voucher mission list together with the voucher id.
     */
    private void handleMissionVoucher(YQVoucher voucher) {
        if (voucher == null) {
            return;
        }

        if (voucher.getAllowedObjectIds() == null || voucher.getAllowedObjectIds().size() == 0) {
            return;
        }

        if (voucher.getAllowedObjectIds().size() == 1) {
            loadVoucherMaps(voucher.getAllowedObjectIds());
        } else {
            ARouter.getInstance().build("/voucher/mission")
                    .withIntegerArrayList("INTENT_MAP_IDS", voucher.getAllowedObjectIds())
                    .withInt("VOUCHER_ID", voucher.getVoucherId())
                    .navigation();
        }
    }


    /**
     * Loads the maps for the given ids and opens only the first one returned. Map type 5 goes to
     * the question bank, 6 to the long-term page and any other type to the recite plan, each with
     * the session's exam and test type. A failure only hides the spinner.
     */
    public void loadVoucherMaps(ArrayList<Integer> mapIds) {
        showLoading();

        Injection.provideMapsRepository().getVouchMapLists(mapIds, new YQMapsDataSource.LoadUserMapsCallback() {

            @Override
            public void onUserMapsLoaded(List<YQMap> maps) {
                hideLoading();

                if (maps == null || maps.size() == 0) {
                    return;
                }

                YQMap map = maps.get(0);

                // Owned, VIP-included or trial maps open directly; others show the detail page
                if (map.getBought() == 1 || map.isVipAddedAndAllowVips()
                        || map.getBought() != 1 && map.getIsTrial() == 1) {

                    if (map.getType() == 5) {
                        openQuestionBank(map);
                    } else if (map.getType() == 6) {
                        openLongTermMission(map);
                    } else {
                        openRecitePlan(map);
                    }
                } else {
                    openDetailMode(map);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException exception) {
                hideLoading();
            }
        });
    }

    private void openQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void openLongTermMission(YQMap map) {
        ARouter.getInstance().build("/long/term")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void openRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    /**
     * Unlike the three open methods above, this one sends no INTENT_FROM_PAY_MAP flag.
     */
    private void openDetailMode(YQMap map) {
        ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .navigation();
    }

    /**
     * Fetches the commodities for the voucher's ids and hands the returned list to the commodity
     * page; this call shows no spinner.
     */
    private void loadCommodities(final ArrayList<Integer> ids) {
        Injection.provideCommdityRepository().getCommodityList(ids, new YQICourseCallback<YQCommodityListsModel>() {
            @Override
            public void onSuccess(YQCommodityListsModel commodityModel) {
                openCommodityList(commodityModel.getCommodities());
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleRequestError(YQNormalConversionActivity.this, apiException);
            }
        });
    }

    private void openCourseList(ArrayList<Integer> data, int id) {
        ARouter.getInstance().build("/course_list/list").withInt("VOUCHER_ID", id)
                .withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", data)
                .navigation();
    }

    protected void openCommodityList(ArrayList<YQCommodity> data) {
        ARouter.getInstance().build("/voucher/voucher_commodity")
                .withParcelableArrayList("COMMODITY_LIST", data)
                .navigation();
    }

    /**
     * Resolves the voucher's object ids into course ids on the server, then opens the course list
     * with them and the voucher id. A failure only hides the spinner.
     */
    private void openCourseListByVoucher(final ArrayList<Integer> data, final int id) {
        showLoading();

        Injection.provideVoucherRepository().getProtocolCourseIds(data, new YQICourseCallback<YQProtocolGetCourseIdsModel>() {
            @Override
            public void onSuccess(YQProtocolGetCourseIdsModel courseIds) {
                hideLoading();

                ARouter.getInstance().build("/course_list/list")
                        .withInt("VOUCHER_ID", id)
                        .withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", courseIds.getCourseIds())
                        .navigation();
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
            }
        });
    }

    /**
     * Started with this activity as context, using the same fixed forward tag that openLessonList
     * sends.
     */
    private void openCourseDetails(int id) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "\u7ad9\u5185\u4fe1\u5f39\u7a97\u4fdd\u7559\u5e7f\u544a")
                .withInt("INTENT_COURSE_ID", id)
                .navigation(this);
    }

    /**
     * Opens the lesson list when the user already has the course, and its details page otherwise.
     * A failure only calls hideLoading.
     */
    private void checkCourseAndOpen(final int id) {
        Injection.provideUserRepository().userCheckHaveCourse(id, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isHave) {
                if (isHave) {
                    openLessonList(id);
                } else {
                    openCourseDetails(id);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                hideLoading();
            }
        });
    }

    public void openLessonList(int id) {
        ARouter.getInstance().build("/lesson/lesson_list").withInt("INTENT_COURSE_ID", id)
                .withBoolean("INTENT_HOMEWORK_INDEX", true)
                .withString("INTENT_FORWARD_TAG", "\u7ad9\u5185\u4fe1\u5f39\u7a97\u4fdd\u7559\u5e7f\u544a")
                .navigation();
    }

    /**
     * Asks the server whether the goods were already exchanged, then shows the dialog with that
     * flag. If the call fails, no dialog appears.
     */
    public void checkExchange(final LimitGoods goods) {
        if (repository == null) {
            return;
        }

        repository.isExchange(goods.getId(), new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isExchange) {
                showExchangeDialog(goods, isExchange);
            }

            @Override
            public void onFailure(ApiException apiException) {

            }
        });
    }

    /**
     * Passes the goods and the exchange flag as dialog arguments, and commits with
     * commitAllowingStateLoss so the add still goes through after the activity's state was saved.
     * The listener captures both the goods and this dialog, so an exchange can update the buttons
     * of the same dialog.
     */
    public void showExchangeDialog(final LimitGoods goods, Boolean isExchange) {
        FragmentManager fm = getSupportFragmentManager();

        final YQExchangeDialog dialog = new YQExchangeDialog();

        dialog.setCancelable(true);

        Bundle args = new Bundle();
        args.putParcelable("INTENT_LIMIT_GOODS", goods);
        args.putBoolean("INTENT_IS_EXCHANGE", isExchange);
        dialog.setArguments(args);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialog, "exchangeDialog");
        transaction.commitAllowingStateLoss();

        dialog.setListener(new YQExchangeDialog.ExchangeListener() {
            @Override
            public void onDetailClick(int state) {
                // Detail taps are throttled and need goods; any state not listed opens nothing.
                if (checkFastClick()) {
                    return;
                }

                if (goods == null) {
                    return;
                }

                switch (state) {
                    case STATE_TWO:
                        openVoucher(goods.getObjectId());
                        break;
                    case STATE_THREE:
                        openCourseDetails(goods.getObjectId());
                        break;
                    case STATE_ONE:
                        openVipDetail();
                        break;
                }
            }

            @Override
            public void onExchangeClick(int state) {
                // The state is ignored; the exchange always uses the goods id.
                exchangeGoods(dialog, goods.getId());
            }
        });
    }

    static void openVipDetail() {
        navigateToVipDetail();
    }

    /**
     * Checks connectivity first and, when offline, shows the failure toast without calling the
     * server. On a true result the dialog switches to STATE_THREE, so its detail button opens the
     * course, but only while it is still added and showing. A false result shows the failure
     * toast.
     */
    public void exchangeGoods(final YQExchangeDialog dialog, int id) {
        if (repository == null) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            showToast(R.string.exchange_failed);
            return;
        }

        showLoading();

        repository.exchange(id, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isExchange) {
                hideLoading();

                if (isExchange) {
                    if (dialog != null && dialog.isAdded() && dialog.getDialog() != null
                            && dialog.getDialog().isShowing()) {
                        dialog.updateButtons(STATE_THREE, true);
                    }
                } else {
                    showToast(R.string.exchange_failed);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                hideLoading();

                // Codes 609, 674, and 801 or 676 each map to a toast; any other code only hides
                // the spinner.
                if (apiException.getCode() == 609) {
                    showToast(R.string.your_diamond_balance_is_insufficient);
                } else if (apiException.getCode() == 674) {
                    showToast(R.string.the_goods_are_sold_out);
                } else if (apiException.getCode() == 801 || apiException.getCode() == 676) {
                    showToast(R.string.exchange_failed);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (checkFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // repository must be assigned before loadGoods, which returns early without it.
        trackPageEvent("page_id", 8500);
        setContentView(R.layout.activity_normal_conversion);

        repository = Injection.provideCrystalRepository();
        init();
        loadGoods();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter stays null until goods load, since loadGoods creates it only on a non-empty
        // result.
        if (adapter == null) {
            return;
        }
        if (checkFastClick()) {
            return;
        }

        final LimitGoods goods = adapter.getItems().get(position);
        if (goods == null) {
            return;
        }

        // Items of object type 1 skip the server check and open the dialog with the exchange flag
        // false.
        if (goods.getObjectType() != 1) {
            checkExchange(goods);
        } else {
            showExchangeDialog(goods, false);
        }
    }
}
