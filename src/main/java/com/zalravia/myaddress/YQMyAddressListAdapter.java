/*
 * Binds a list of YQExpress addresses into rows, as list rows or as cards depending on the
 * listMode flag given to the constructor. The constructor resolves theme attributes for icons and
 * colors once, and each bind reads their resource ids. For each row, isDefault decides the badge,
 * the check box and the address prefix. isCompare decides the text colors, the badge icon, the
 * address_lose label and, in list mode, the bottom padding. Each holder registers itself as the
 * click listener on its edit view and its default check box.
 */
package com.zalravia.myaddress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.common.YQExpress;

import java.util.List;

public class YQMyAddressListAdapter extends YQRecyclerViewAdapter<YQExpress, YQMyAddressListAdapter.AddressViewHolder> {
    /**
     * The constructor fills each TypedValue from the current theme, and bind only reads its
     * resourceId, so the values stay as they were when this adapter was built.
     */
    private final TypedValue notCompleteIcon;
    private final TypedValue defaultIcon;
    private final TypedValue checkedIcon;
    private final TypedValue uncheckedIcon;
    private final TypedValue grayNormalColor;
    private final TypedValue lightGrayColor;
    private final TypedValue darkColor;
    private final TypedValue grayColor;
    private final TypedValue mediumColor;

    /**
     * Both fields are set in the constructor. listMode picks the layout in onCreateViewHolder and
     * the padding rule in onBindViewHolder, so the two methods agree only while it stays
     * unchanged.
     */
    private Context mContext;
    private boolean listMode;
    public YQMyAddressListAdapter(Context context, boolean listMode) {
        super(context);
        this.mContext = context;
        this.listMode = listMode;
        notCompleteIcon = new TypedValue();
        defaultIcon = new TypedValue();
        checkedIcon = new TypedValue();
        uncheckedIcon = new TypedValue();
        grayNormalColor = new TypedValue();
        lightGrayColor = new TypedValue();
        darkColor = new TypedValue();
        grayColor = new TypedValue();
        mediumColor = new TypedValue();

        // The boolean result of resolveAttribute is ignored, so every theme used with this adapter
        // must define all nine attributes.
        context.getTheme().resolveAttribute(R.attr.com_address_default_not_complete_icon, notCompleteIcon, true);
        context.getTheme().resolveAttribute(R.attr.act_address_default_icon, defaultIcon, true);
        context.getTheme().resolveAttribute(R.attr.act_check_address_checked_icon, checkedIcon, true);
        context.getTheme().resolveAttribute(R.attr.act_check_address_default_icon, uncheckedIcon, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, grayNormalColor, true);
        context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, lightGrayColor, true);
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, darkColor, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, grayColor, true);
        context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, mediumColor, true);
    }

    /**
     * Adds nothing to the base implementation; onBindViewHolder reads items as the base class
     * stores them.
     */
    @Override
    public void setItems(List<YQExpress> items) {
        super.setItems(items);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        // Every branch below sets each view it touches, because holders are recycled and a value
        // left from an earlier row would otherwise show on this one.
        YQExpress yqExpress = items.get(position);
        boolean isCompare = yqExpress.isCompare();

        // A null or empty recipient clears the name instead of keeping a recycled row's text.
        if (!TextUtils.isEmpty(yqExpress.getRecipient())) {
            holder.nameView.setText(yqExpress.getRecipient());
        } else {
            holder.nameView.setText("");
        }

        // Only the default address shows the badge, and its check box shows the checked icon and
        // is disabled, so it cannot be clicked.
        if (yqExpress.isDefault() == true) {
            holder.imageAddress.setVisibility(View.VISIBLE);
            // City and address are joined with no separator, for example "Paris" and "1 Rue X"
            // give "Paris1 Rue X". The leading spaces appear only in this branch, where
            // imageAddress is visible. If either part is empty, the address text is cleared.
            if (!TextUtils.isEmpty(yqExpress.getCity()) && !TextUtils.isEmpty(yqExpress.getAddress())) {
                holder.addressView.setText("            " + yqExpress.getCity() + yqExpress.getAddress());
            } else {
                holder.addressView.setText("");
            }
            // The badge uses the not-complete icon when isCompare is false and the ordinary
            // default icon otherwise.
            if (isCompare == false) {
                holder.imageAddress.setImageDrawable(ContextCompat.getDrawable(mContext, notCompleteIcon.resourceId));
            } else {
                holder.imageAddress.setImageDrawable(ContextCompat.getDrawable(mContext, defaultIcon.resourceId));
            }
            holder.checkDefault.setButtonDrawable(checkedIcon.resourceId);
            holder.checkDefault.setEnabled(false);
        } else {
            holder.imageAddress.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(yqExpress.getCity()) && !TextUtils.isEmpty(yqExpress.getAddress())) {
                holder.addressView.setText(yqExpress.getCity() + yqExpress.getAddress());
            } else {
                holder.addressView.setText("");
            }
            // Non-default rows get an enabled check box with the unchecked icon.
            holder.checkDefault.setButtonDrawable(uncheckedIcon.resourceId);
            holder.checkDefault.setEnabled(true);
        }

        // When isCompare is false, all three texts are grayed. When it is true, the name is dark,
        // the address medium and the phone gray.
        if (isCompare == false) {
            holder.nameView.setTextColor(ContextCompat.getColor(mContext, grayNormalColor.resourceId));
            holder.addressView.setTextColor(ContextCompat.getColor(mContext, grayNormalColor.resourceId));
            holder.phoneView.setTextColor(ContextCompat.getColor(mContext, lightGrayColor.resourceId));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(mContext, darkColor.resourceId));
            holder.addressView.setTextColor(ContextCompat.getColor(mContext, mediumColor.resourceId));
            holder.phoneView.setTextColor(ContextCompat.getColor(mContext, grayColor.resourceId));
        }
        // Mask the middle digits of an 11-digit mobile number
        String phone = String.valueOf(yqExpress.getMobile());
        // Only an exact 11-character string is masked, for example "13812345678" becomes
        // "138****5678". Any other length clears phoneView's text.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            holder.phoneView.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
        } else {
            holder.phoneView.setText("");
        }

        // The address_lose label is shown exactly when isCompare is false, matching the grayed
        // colors above.
        holder.addressLoseView.setVisibility(isCompare ? View.GONE : View.VISIBLE);

        // Padding is set only in list mode; card rows keep the padding from their layout. In list
        // mode both cases set all four sides: left 13dp, top 10dp, right 0, and bottom 20dp only
        // when isCompare is true. Because both cases set every side, a recycled row never keeps
        // stale padding.
        if (listMode) {
            if (isCompare) {
                holder.addressContainer.setPadding(ResourceHelper.getInstance().dpToPxApply(13.0F),
                        ResourceHelper.getInstance().dpToPxApply(10.0F),
                        ResourceHelper.getInstance().dpToPxApply(0.0F),
                        ResourceHelper.getInstance().dpToPxApply(20.0F));
            } else {
                holder.addressContainer.setPadding(ResourceHelper.getInstance().dpToPxApply(13.0F),
                        ResourceHelper.getInstance().dpToPxApply(10.0F),
                        ResourceHelper.getInstance().dpToPxApply(0.0F),
                        ResourceHelper.getInstance().dpToPxApply(0.0F));
            }
        }
    }

    @NonNull
    @Override
    public YQMyAddressListAdapter.AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView;
        // Both the list and card layouts must contain every id that AddressViewHolder looks up.
        if (listMode) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_address_list, parent, false);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_address_card_list, parent, false);
        }

        return new AddressViewHolder(contentView);
    }

    /**
     * Finds its views once per inflated layout. redactView and checkDefault get listeners with no
     * null check, so both must exist in either layout. Their click listener is the holder itself,
     * which BaseViewHolder makes a click listener.
     */
    class AddressViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        TextView addressLoseView;
        TextView redactView;
        CheckBox checkDefault;
        ImageView imageAddress;
        RelativeLayout addressContainer;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            phoneView = itemView.findViewById(R.id.phone);
            addressView = itemView.findViewById(R.id.address);
            addressLoseView = itemView.findViewById(R.id.address_lose);
            redactView = itemView.findViewById(R.id.redact);
            checkDefault = itemView.findViewById(R.id.check_default);
            imageAddress = itemView.findViewById(R.id.image_address);
            addressContainer = itemView.findViewById(R.id.address_re);

            redactView.setOnClickListener(this);
            checkDefault.setOnClickListener(this);
        }
    }
}
