/*
 * Binds a list of homework image paths to image views. Each path is relative and gets the API host
 * prefixed. It is loaded with Glide, centre-cropped and cached on disk. Tapping an image opens the
 * /question/image route with the full URL.
 */
package com.zalravia.lessonlist.homework.subject;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ApiHosts;

/**
 * 描述：作业图片适配器
 */
public class HomeworkPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder>
{
    public HomeworkPhotoAdapter()
    {
        super(R.layout.item_homework_photo);
    }

    @Override protected void convert(final BaseViewHolder baseViewHolder, final String imageUrl)
    {
        ImageView imgQuestion = baseViewHolder.getView(R.id.iv_homework_photo);

        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.color.color_121212).diskCacheStrategy(DiskCacheStrategy.ALL);
        // DiskCacheStrategy.ALL caches both the source and the transformed image. The colour
        // placeholder shows while loading.
        Glide.with(mContext).load(ApiHosts.getApiHost() + imageUrl).apply(requestOptions).into(imgQuestion);

        imgQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // The full URL is built again on click rather than captured, and it matches the
                // one loaded above.
                String fullUrl = ApiHosts.getApiHost() + imageUrl;

                ARouter.getInstance().build("/question/image")
                        .withString("INTENT_FORWARD_TAG", "YQMyObjectiveActivity")
                        .withString("INTENT_IMAGE_URL", fullUrl)
                        .navigation();
            }
        });
    }
}
