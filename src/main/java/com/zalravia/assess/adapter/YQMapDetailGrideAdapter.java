/*
 * Fills a list or grid with reuse beans, showing each bean's name and an image. The image is the
 * first background URL when the bean has one, otherwise the URL set through setDefaultImageUrl.
 */
package com.zalravia.assess.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.logicprocessor.model.user.YQAssessReuseBean;

public class YQMapDetailGrideAdapter extends YQListAdapter<YQAssessReuseBean> {

    /**
     * Holds the constructor's context, which every image load is given.
     */
    private Context context2;

    public YQMapDetailGrideAdapter(Context context) {
        super(context);
        context2 = context;
    }


    /**
     * Should be called before rows bind; until then rows without background URLs pass a null URL
     * to the loader.
     */
    public void setDefaultImageUrl(String url){
        defaultImageUrl = url;
    }

    private String defaultImageUrl;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder = null;
        if (convertView == null) {
            holder = new GridViewHolder();

            // Uses the same item layout as the course image adapter, which also provides the
            // course_name text view.
            convertView = inflater.inflate(R.layout.item_course_child_img, parent, false);

            holder.image = convertView.findViewById(R.id.course_image);
            holder.name = convertView.findViewById(R.id.course_name);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        YQAssessReuseBean bean = items.get(position);
        holder.name.setText(bean.getName());

        // Only index 0 is used; a null or empty list falls back to the default URL.
        if(items.get(position).getBg_urls() != null && items.get(position).getBg_urls().size() > 0){
            String url = items.get(position).getBg_urls().get(0);
            GlideImageLoader.getInstance().loadUrlInContext(context2, url, holder.image);

        }else {

                GlideImageLoader.getInstance().loadUrlInContext(context2, defaultImageUrl, holder.image);

        }





        return convertView;
    }

    static class GridViewHolder {
        ImageView image;
        TextView name;
    }

}
