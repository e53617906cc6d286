// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * The row of extend items (pictures and the like) under the primary menu; each item view has the
 * id it was registered with.
 */
public class EaseChatExtendMenu extends LinearLayout {

    interface OnItemClickListener {
        void onItemClick(View view, int itemId);
    }

    private OnItemClickListener onItemClickListener;

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clear() {
        removeAllViews();
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_extend_menu_item, this, false);
        item.setId(itemId);
        ((ImageView) item.findViewById(R.id.extend_item_image)).setImageResource(drawableRes);
        ((TextView) item.findViewById(R.id.extend_item_name)).setText(nameRes);
        item.setOnClickListener(v -> onItemClickListener.onItemClick(v, itemId));
        addView(item);
    }
}
