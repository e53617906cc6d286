/*
 * A clickable text span that passes clicks to the given listener and keeps the link colour, but
 * draws no underline.
 */
package cn.misatix.dating.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn without the link underline.
 */
public class NoBottomLineClickSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public NoBottomLineClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and the underline; the underline is turned off afterwards, so
        // this order matters.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
