/*
 * Rounds its corners through an outline provider and outline clipping. It stays unrounded until
 * setRoundCorner is called.
 */
package cn.misatix.dating.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can clip its content to a rectangle with rounded corners.
 */
public class CornerImageView extends AppCompatImageView {

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRoundCorner(int radiusPx) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline reads the view's current size when asked, so the rounding follows
                // later size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
            }
        });
        // Without clipping, the outline would only shape the shadow and the image would keep
        // square corners.
        setClipToOutline(true);
    }
}
