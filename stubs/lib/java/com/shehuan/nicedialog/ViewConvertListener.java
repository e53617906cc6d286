// Stand-in for SheHuan's NiceDialog (com.github.SheHuan:NiceDialog, not served by any registry): only what this app calls.
package com.shehuan.nicedialog;

public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
