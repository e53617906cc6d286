// Stand-in for noober's BackgroundLibrary (com.noober.background:core, not served by any registry): only what this app calls.
package com.noober.background.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

public class DrawableCreator {

    /**
     * Builds a rounded shape: a gradient when gradient colours are set, else a solid colour;
     * wrapped in a ripple when one is asked for. Angles run as in a shape's gradient: 0 left to
     * right, 90 bottom to top, 180 right to left, 270 top to bottom.
     */
    public static class Builder {

        private boolean ripple;
        private int rippleColor;
        private float cornersRadius;
        private int gradientAngle;
        private int[] gradientColors;
        private Integer solidColor;

        public Builder setRipple(boolean ripple, int rippleColor) {
            this.ripple = ripple;
            this.rippleColor = rippleColor;
            return this;
        }

        public Builder setCornersRadius(float cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        public Builder setGradientAngle(int gradientAngle) {
            this.gradientAngle = gradientAngle;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            this.gradientColors = new int[]{startColor, endColor};
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Drawable build() {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(cornersRadius);
            if (gradientColors != null) {
                shape.setColors(gradientColors);
                shape.setOrientation(orientation());
            } else if (solidColor != null) {
                shape.setColor(solidColor);
            }
            if (ripple) {
                return new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, null);
            }
            return shape;
        }

        private GradientDrawable.Orientation orientation() {
            switch (((gradientAngle % 360) + 360) % 360) {
                case 90:
                    return GradientDrawable.Orientation.BOTTOM_TOP;
                case 180:
                    return GradientDrawable.Orientation.RIGHT_LEFT;
                case 270:
                    return GradientDrawable.Orientation.TOP_BOTTOM;
                default:
                    return GradientDrawable.Orientation.LEFT_RIGHT;
            }
        }
    }
}
