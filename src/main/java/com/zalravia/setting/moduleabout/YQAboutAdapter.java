/*
 * Renders each JSON object of the about list as one text row, reusing recycled views through a
 * holder kept in the view's tag, so findViewById runs once per inflated row.
 */
package com.zalravia.setting.moduleabout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;

import org.json.JSONObject;

public class YQAboutAdapter extends YQListAdapter<JSONObject> {

    public YQAboutAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_about_list_view, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.text);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject object = getItem(position);
        // optString yields an empty string for a missing key, so a row without "value" shows only
        // the key and the full-width colon.
        String content = object.optString("key") + "：" + object.optString("value");
        holder.textView.setText(content);
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
    }
}
