/*
 * A bottom sheet inflates a title, one row per item and a Cancel row, all on a dark mask. A tap on
 * an item row closes the sheet and passes that item's index to onPick. Cancel only closes the
 * sheet.
 */
package cn.misatix.dating.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.misatix.dating.R;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.function.IntConsumer;

/**
 * A bottom sheet of items with Cancel; a tap on an item closes it and hands on the item's index.
 */
public final class MenuDialog {

    private MenuDialog() {
    }

    public static void show(Activity activity, String title, String[] items, IntConsumer onPick) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_profile_menu) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mMenuTitleTv = v.findViewById(R.id.mMenuTitleTv);
                        mMenuTitleTv.setText(title);
                        // A null title hides the title row rather than showing empty text.
                        mMenuTitleTv.setVisibility(title == null ? View.GONE : View.VISIBLE);
                        LinearLayout mMenuLl = v.findViewById(R.id.mMenuLl);
                        for (int i = 0; i < items.length; i++) {
                            // The lambda needs an effectively final copy; the loop counter changes
                            // each pass.
                            int index = i;
                            // Inflating with the container but without attaching takes its layout
                            // parameters; the row is added by hand below.
                            TextView itemTv = (TextView) activity.getLayoutInflater().inflate(R.layout.item_profile_menu, mMenuLl, false);
                            itemTv.setText(items[i]);
                            itemTv.setOnClickListener(item -> {
                                // The sheet closes before onPick runs, so onPick may open another
                                // dialog without this one still on top.
                                dialog.dismiss();
                                onPick.accept(index);
                            });
                            mMenuLl.addView(itemTv);
                        }
                        // Cancel closes the sheet without calling onPick.
                        v.findViewById(R.id.mCancelTv).setOnClickListener(cancel -> dialog.dismiss());
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(activity.getColor(R.color.C_80000000))
                .show();
    }
}
