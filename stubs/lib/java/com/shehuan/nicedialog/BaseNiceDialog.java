// Stand-in for SheHuan's NiceDialog (com.github.SheHuan:NiceDialog, not served by any registry): only what this app calls.
package com.shehuan.nicedialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog of a layout, placed by gravity, as wide as the screen less a side margin in dp. The
 * window itself is transparent: the layout brings its own background.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    protected int layoutId;
    private int margin;
    private int gravity = android.view.Gravity.CENTER;

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = getResources().getDisplayMetrics().widthPixels
                - 2 * (int) (margin * getResources().getDisplayMetrics().density);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Shows through DialogFragment.show, which commits normally, while the library's own show
     * commits allowing state loss; margin, gravity and layoutId stay in plain fields and, unlike
     * the library, are not saved to the instance state.
     */
    public BaseNiceDialog show(FragmentManager manager) {
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
