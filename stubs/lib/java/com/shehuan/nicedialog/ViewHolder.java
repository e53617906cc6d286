// Stand-in for SheHuan's NiceDialog (com.github.SheHuan:NiceDialog, not served by any registry): only what this app calls.
package com.shehuan.nicedialog;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public <T extends View> T getView(int viewId) {
        return convertView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        getView(viewId).setOnClickListener(clickListener);
    }
}
