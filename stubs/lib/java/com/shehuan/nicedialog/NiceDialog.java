// Stand-in for SheHuan's NiceDialog (com.github.SheHuan:NiceDialog, not served by any registry): only what this app calls.
package com.shehuan.nicedialog;

/**
 * A BaseNiceDialog whose views are bound by the given ViewConvertListener. The listener is kept
 * in a field only: a dialog the system re-creates comes back without it.
 */
public class NiceDialog extends BaseNiceDialog {

    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
