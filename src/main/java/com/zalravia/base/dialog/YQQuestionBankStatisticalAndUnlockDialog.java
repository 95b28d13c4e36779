/*
 * A dialog with two panels chosen by mode: mode 0 shows statistics and can show a refund
 * breakdown, and any other mode shows an unlock panel with the map's first instruction image. The
 * chained setters set mode, refund flag and map, and bindView reads them when the dialog is built.
 */
package com.zalravia.base.dialog;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.List;

public class YQQuestionBankStatisticalAndUnlockDialog extends YQBaseDialogFragment {

    private boolean withRefund = false;
    private YQMap map;
    private int mode;

    /**
     * Uses a 43 dp side margin, and touching outside does not close the dialog.
     */
    public static YQQuestionBankStatisticalAndUnlockDialog newInstance() {
        YQQuestionBankStatisticalAndUnlockDialog dialog = new YQQuestionBankStatisticalAndUnlockDialog();
        dialog.setWidthMarginDp(43);
        dialog.setCanceledOnTouchOutside2(false);
        return dialog;
    }

    public YQQuestionBankStatisticalAndUnlockDialog setWithRefund(boolean withRefund) {
        this.withRefund = withRefund;

        return this;
    }

    public YQQuestionBankStatisticalAndUnlockDialog setMap(YQMap map) {
        this.map = map;
        return this;
    }

    public YQQuestionBankStatisticalAndUnlockDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment model) {
        holder.setOnClickListener(R.id.iv_statistical_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Hidden by default; it is shown only in mode 0 with withRefund set, a non-null map and a
        // non-zero price.
        holder.setVisible(R.id.ll_statistical_refund_detail, false);
        if (mode == 0) {
            holder.setVisible(R.id.ll_unlock, false);
            holder.setVisible(R.id.ll_statistical, true);
            if (!withRefund) {
                holder.setVisible(R.id.tv_statistical_2, false);
                holder.setVisible(R.id.tv_statistical_3, false);
                holder.setVisible(R.id.tv_statistical_5, false);
            } else {
                holder.setVisible(R.id.tv_statistical_6, false);
                if (map == null) {
                    return;
                }
                int buyPrice = map.getPrice();
                int refundPrice = map.getDepositActivityRefundPrice();
                int realPrice = 0;
                if (buyPrice != 0) {
                    holder.setVisible(R.id.ll_statistical_refund_detail, true);

                    // With buyPrice 100 and refundPrice 30, the real price is 70. With refundPrice
                    // 0, the full 100 is shown as refunded and the real price stays 0.
                    if (refundPrice != 0) {
                        realPrice = buyPrice - refundPrice;
                    } else {
                        refundPrice = buyPrice;
                    }

                    holder.setText(R.id.tv_refund_buy_price, map.getRMB1Price(buyPrice));
                    holder.setText(R.id.tv_refund_complete_price, map.getRMB1Price(refundPrice));
                    holder.setText(R.id.tv_refund_bank_real_price, map.getRMB1Price(realPrice));
                }

            }
        } else {
            holder.setVisible(R.id.ll_unlock, true);
            holder.setVisible(R.id.ll_statistical, false);
            if (map == null) {
                return;
            }
            ImageView imageView = holder.findView(R.id.iv_unlock_image);
            List<String> instructionImageList = map.getInstructionImgs();
            if (instructionImageList != null && !instructionImageList.isEmpty()) {
                // Only the first image is loaded; the transformed resource is cached on disk, and
                // the image is scaled with fitCenter.
                RequestOptions options=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
                Glide.with(context).load(instructionImageList.get(0)).apply(options).into(imageView);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_question_bank_statistical;
    }

}
