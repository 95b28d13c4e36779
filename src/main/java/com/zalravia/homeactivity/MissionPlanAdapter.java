/*
 * Binds a list of mission maps into a two-type list of ordinary plan tiles and a final add-map
 * tile, which is used when the last item has id 0. Plan tiles load a cover through Glide and show
 * or hide a checkbox overlay according to selectMode. Items of type 4 and 5 that are not bought
 * also show a sale price, built from the coupon amounts in discountMap, the item's discount info
 * and its list price. Sale-state tags are drawn as a drawable span over a placeholder at the front
 * of the name, and checkbox changes are written back to the item and reported through
 * CheckedChangeListener.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.Map;

public class MissionPlanAdapter extends YQQListAdapter<YQMap> {
    public static final int VIEW_TYPE_PLAN  = 0;
    public static final int VIEW_TYPE_ADD_MAP = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_ALT  = 1;
    /**
     * Compared with the exam_interview string to choose which item types show their own cover.
     */
    private String courseType;
    /**
     * Coupon amount per map id, subtracted from the current price in bindDiscountedPrice; may be
     * null.
     */
    private Map<Integer, Integer> discountMap;
    /**
     * Theme attributes for the not-on-sale and halt-sales tags, resolved once in the constructor
     * and turned into drawables through their resourceId while binding.
     */
    private TypedValue notOnSaleAttr;
    private TypedValue haltSalesAttr;

    /**
     * Read only in getView, so a change shows on rows as they are next bound.
     */
    public boolean selectMode;
    private CheckedChangeListener checkListener;

    public MissionPlanAdapter(Context context, String courseType, Map<Integer, Integer> discountMap) {
        super(context);
        this.courseType = courseType;
        this.discountMap = discountMap;
        notOnSaleAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.tag_not_on_sale, notOnSaleAttr, true);
        haltSalesAttr = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.tag_halt_the_sales, haltSalesAttr, true);
    }

    /**
     * Shows the list price divided by 100, struck through and in bold, only when that price is
     * non-zero. getView clears the text beforehand, so a zero price leaves the view empty.
     */
    private void bindOriginalPrice(TextView originView, YQMap map) {
        if (map.getPrice() != 0) {
            originView.setText(String.valueOf(ResourceHelper.getInstance().divideBy100(map.getPrice())));
            originView.getPaint().setFlags(originView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * A price of 0 shows the free label and hides the currency symbol; any other price is
     * formatted with formatYuan and shows the symbol.
     */
    private void bindSalePrice(TextView priceView, TextView symbolView, int price) {
        if (0 == price) {
            priceView.setText(R.string.free_map);
            symbolView.setVisibility(View.GONE);
        } else {
            symbolView.setVisibility(View.VISIBLE);
            priceView.setText(ResourceHelper.getInstance().formatYuan(price));
        }
    }

    /**
     * Resolves the cover placeholder attribute from the theme on each call; getView calls it
     * twice, once for the placeholder and once for the error image.
     */
    private TypedValue loadPlaceholderAttr() {
        TypedValue placeholder = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image, placeholder, true);
        return  placeholder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the add-map tile, and only if its item has id 0; an id-0
        // item earlier in the list is a plan tile. With 5 items and the last one having id 0,
        // position 4 gives 1. The literals 1 and 0 match VIEW_TYPE_ADD_MAP and VIEW_TYPE_PLAN.
        int vt;
        if (items.get(position).getId() == 0 && position == items.size() - 1) {
            vt = 1;
        } else {
            vt = 0;
        }
        return vt;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MissionPlanViewHolder holder = null;
        // New views are inflated per type and their children cached in a holder set as the view
        // tag. A recycled view is cast by its type, which relies on getViewTypeCount returning 2
        // so that the list hands back a view of the same type.
        if (convertView == null) {
            if (getItemViewType(position) == VIEW_TYPE_PLAN) {
                holder = new MissionPlanViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_plan_b, parent, false);
                holder.coverImage = convertView.findViewById(R.id.iv_mission_bg);
                holder.nameText = convertView.findViewById(R.id.tv_mission_name);
                holder.priceLayout = convertView.findViewById(R.id.ll_price);
                holder.salePriceText = convertView.findViewById(R.id.tv_sale_price);
                holder.originPriceText = convertView.findViewById(R.id.tv_origin_price);
                holder.checkBox = convertView.findViewById(R.id.mission_check);
                holder.maskText = convertView.findViewById(R.id.tv_mission_mask);
                holder.topIcon = convertView.findViewById(R.id.iv_top);
                holder.clickArea = convertView.findViewById(R.id.rl_click);
                holder.couponText = convertView.findViewById(R.id.tv_coupon_after);
                holder.currencyText = convertView.findViewById(R.id.tv_rmb_symbol);
                holder.boughtText = convertView.findViewById(R.id.tv_mission_bought);
                convertView.setTag(holder);
            } else {
                AddMapViewHolder addMapHolder = new AddMapViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_plan_b_add_map, parent, false);
                addMapHolder.coverImage = convertView.findViewById(R.id.iv_mission_bg);
                addMapHolder.nameText = convertView.findViewById(R.id.tv_mission_name);
                convertView.setTag(addMapHolder);
            }
        } else {
            if (getItemViewType(position) == VIEW_TYPE_PLAN) {
                holder = (MissionPlanViewHolder) convertView.getTag();
            } else {
                AddMapViewHolder addMapHolder = (AddMapViewHolder) convertView.getTag();
            }
        }
        // holder is set only for plan tiles, so add-map tiles skip all binding and keep the
        // content of their inflated layout.
        if (null != holder && getItemViewType(position) == VIEW_TYPE_PLAN) {
            final YQMap item = items.get(position);
            // The item is stored under a separate tag key so code holding the row view can find
            // the bound map without disturbing the holder tag.
            convertView.setTag(R.id.tag_mission_plan_b_expose, item);

            holder.topIcon.setVisibility(item.getTopTime() != 0 ? View.VISIBLE : View.GONE);
            if (selectMode) {
                // The old listener is removed before setChecked. Otherwise restoring a recycled
                // checkbox would fire the previous row's listener, which would rewrite that row's
                // item and notify checkListener.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.isCheck);
                if (item.isCheck) {
                    holder.maskText.setVisibility(View.VISIBLE);
                    holder.checkBox.setSelected(true);
                } else {
                    holder.maskText.setVisibility(View.GONE);
                    holder.checkBox.setSelected(false);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
                // Final copy for the anonymous listeners below.
                final MissionPlanViewHolder finalHolder = holder;
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        finalHolder.maskText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        finalHolder.checkBox.setSelected(isChecked);
                        item.setCheck(isChecked);
                        if (null != checkListener) {
                            checkListener.onChecked(isChecked);
                        }
                    }

                });
                // Tapping the area flips the checkbox, which runs the listener above, so the mask,
                // the item and checkListener follow a tap too.
                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                    }
                });
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.maskText.setVisibility(View.GONE);
                holder.clickArea.setOnClickListener(null);
                // setOnClickListener makes the area clickable; left so, it would take the taps the
                // grid's item click and long click listen for.
                holder.clickArea.setClickable(false);
            }
            RequestOptions options = new RequestOptions().placeholder(loadPlaceholderAttr().resourceId).
                    error(loadPlaceholderAttr().resourceId);
            // The six-character {{{}}} prefix is only a slot for a tag: spans from 0 to 6 replace
            // it with a drawable, and the space keeps the tag apart from the name. The spannable
            // is shown only when a sale tag applies.
            SpannableString ss = new SpannableString("{{{}}} " + item.getName());
            // Price and bought views start hidden on each bind so a recycled row does not keep the
            // previous item's state.
            holder.priceLayout.setVisibility(View.GONE);
            holder.boughtText.setVisibility(View.GONE);
            // Covers are dimmed to 70 percent opacity in night mode and reset to full otherwise,
            // again because views are reused.
            if (AppState.getInstance().isNightMode()) {
                holder.coverImage.setAlpha(0.7f);
            } else {
                holder.coverImage.setAlpha(1.0f);
            }
            // When AppContext is not ready the tile shows only its name and cover, with no prices.
            // In that branch, types above 3 other than 5 get the fixed background instead of their
            // cover.
            if (AppContext.getInstance().isReady()) {
                // For the exam_interview course type only types up to 3 show their own cover or
                // the default map image, and higher types get the fixed background; other course
                // types always use the cover or the default image.
                if (courseType.equals(context.getString(R.string.exam_interview))) {
                    if (item.getType() <= 3) {
                        if (!TextUtils.isEmpty(item.getTabCoverImg())) {
                            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, item.getTabCoverImg(), options, holder.coverImage);
                        } else {
                            GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context, R.drawable.ic_topic_task_package_occupation_map, options, holder.coverImage);
                        }
                    } else {
                        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context, R.drawable.bg_only_supports_latest_version_of_app_first_page, options, holder.coverImage);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getTabCoverImg())) {
                        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, item.getTabCoverImg(), options, holder.coverImage);
                    } else {
                        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context, R.drawable.ic_topic_task_package_occupation_map, options, holder.coverImage);
                    }
                }

                holder.nameText.setText(item.getName());
                // The coupon label and the struck price are cleared here and shown again only by
                // the branches that need them.
                holder.couponText.setVisibility(View.GONE);
                holder.originPriceText.setText("");
                // Prices appear only for types 4 and 5; other types keep the price layout hidden.
                if (item.getType() == 4 ||
                        item.getType() == 5) {
                    // A bought value of 1 shows the bought label in place of the price.
                    if (item.getBought() != 1) {
                        holder.priceLayout.setVisibility(View.VISIBLE);
                        // With a coupon entry the discounted price goes through
                        // bindDiscountedPrice. When that prints "0", bindSalePrice(0) replaces it
                        // with the free label and hides the currency symbol shown just above.
                        if (null != discountMap && null != discountMap.get(item.getId())) {
                            if (!TextUtils.isEmpty(String.valueOf(discountMap.get(item.getId())))) {
                                holder.couponText.setVisibility(View.VISIBLE);
                                holder.currencyText.setVisibility(View.VISIBLE);
                                bindDiscountedPrice(holder.salePriceText, item);
                                if ("0".contentEquals(holder.salePriceText.getText())) {
                                    bindSalePrice(holder.salePriceText, holder.currencyText, 0);
                                }
                            } else if (item.getDiscountInfo().getCurrentPrice() != 0) {
                                int discountPrice = item.getDiscountInfo().getCurrentPrice();
                                bindSalePrice(holder.salePriceText, holder.currencyText, discountPrice);
                                bindOriginalPrice(holder.originPriceText, item);
                            } else {
                                int price = item.getPrice();
                                bindSalePrice(holder.salePriceText, holder.currencyText, price);
                            }
                        } else {
                            // Without a coupon, a non-zero current discount price is shown with
                            // the list price struck through; otherwise the list price is shown
                            // alone. getDiscountInfo() is dereferenced here without a null check.
                            if (item.getDiscountInfo().getCurrentPrice() != 0) {
                                int discountPrice = item.getDiscountInfo().getCurrentPrice();
                                bindSalePrice(holder.salePriceText, holder.currencyText, discountPrice);
                                bindOriginalPrice(holder.originPriceText, item);
                            } else {
                                int price = item.getPrice();
                                bindSalePrice(holder.salePriceText, holder.currencyText, price);
                            }
                        }
                        // BEFORE_SALE_TIME puts the not-on-sale tag before the name, and
                        // BEYOND_SALE_TIME and SOLD_OUT both use the halt-sales tag. Any other
                        // state keeps the plain name set above.
                        switch (item.getReciteSaleState()) {
                            case BEFORE_SALE_TIME:
                                Drawable notOnSale = context.getResources().getDrawable(notOnSaleAttr.resourceId);
                                // A drawable has empty bounds until they are set, so it is sized
                                // to its minimum dimensions before it goes into the span.
                                notOnSale.setBounds(0, 0, notOnSale.getMinimumWidth(), notOnSale.getMinimumHeight());
                                ss.setSpan(new DrawableSpan(notOnSale), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.nameText.setText(ss);
                                break;
                            case BEYOND_SALE_TIME:
                            case SOLD_OUT:
                                Drawable haltTheSales = context.getResources().getDrawable(haltSalesAttr.resourceId);
                                haltTheSales.setBounds(0, 0, haltTheSales.getMinimumWidth(), haltTheSales.getMinimumHeight());
                                ss.setSpan(new DrawableSpan(haltTheSales), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.nameText.setText(ss);
                                break;
                            default:
                                break;
                        }
                    } else {
                        holder.boughtText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.nameText.setText(item.getName());
                if (item.getType() > 3 && item.getType() != 5) {
                    GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context, R.drawable.bg_only_supports_latest_version_of_app_first_page, options, holder.coverImage);
                } else {
                    if (!TextUtils.isEmpty(item.getTabCoverImg())) {
                        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(context, item.getTabCoverImg(), options, holder.coverImage);
                    } else {
                        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context, R.drawable.ic_topic_task_package_occupation_map, options, holder.coverImage);
                    }
                }

            }
        }
        return convertView;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Called after a checkbox change has been written to the item, with the new checked state.
     */
    public interface CheckedChangeListener {
        void onChecked(boolean checked);
    }

    public void setCheckListener(CheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Starts from the current discount price when discount info exists and is non-zero, or else
     * from the list price, then subtracts the coupon amount and clamps at 0. A current price of
     * 6900 with a coupon of 2000 gives 4900, and a list price of 9900 with a coupon of 10000 gives
     * 0. Any exception is printed and the text is left as it was.
     */
    public void bindDiscountedPrice(TextView salePriceView, YQMap map) {
        if (null != discountMap && null != discountMap.get(map.getId()) && !TextUtils.isEmpty(String.valueOf(discountMap.get(map.getId())))) {
            try {
                // The unboxing is covered by the null check above.
                int couponDiscountAfter = discountMap.get(map.getId());
                int price;
                if (null != map.getDiscountInfo() && map.getDiscountInfo().getCurrentPrice() != 0) {
                    price = map.getDiscountInfo().getCurrentPrice();
                } else {
                    price = map.getPrice();
                }
                price = Math.max(price - couponDiscountAfter, 0);
                salePriceView.setText(String.valueOf(map.getRMB1Price(price)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types, so the list keeps plan and add-map views in separate recycling pools.
        return VIEW_TYPE_COUNT;
    }

    static class AddMapViewHolder {
        private ImageView coverImage;
        private TextView nameText;
    }

    static class MissionPlanViewHolder {
        private ImageView coverImage;
        private TextView nameText;
        private LinearLayout priceLayout;
        private TextView salePriceText;
        private TextView originPriceText;
        private CheckBox checkBox;
        private TextView maskText;
        private ImageView topIcon;
        private RelativeLayout clickArea;
        private TextView couponText;
        private TextView currencyText;
        private TextView boughtText;

    }
}
