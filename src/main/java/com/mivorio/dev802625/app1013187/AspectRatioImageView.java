/*
 * Sizes an ImageView so that it follows the aspect ratio of its drawable. The constructor reads
 * which sides are fixed, an optional ancestor id and two ratios from XML attributes. onMeasure
 * first shrinks the space available to the content to a fraction of that ancestor's size. Then,
 * depending on the fixed sides, it derives one or both dimensions from the drawable's intrinsic
 * size and hands EXACTLY specs to ImageView.onMeasure. When no drawable or intrinsic size is
 * available, or no side is fixed, it falls back to the incoming specs.
 */
package com.mivorio.dev802625.app1013187;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean widthFixed;
    private final boolean heightFixed;
    /**
     * -1 means no ancestor was given, which disables the ancestor cap in onMeasure.
     */
    private final int parentId;
    /**
     * Both ratios default to 1, and the ancestor cap applies only when at least one of them
     * differs from 1.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // Bit 0x01 of fixedSides keeps the width fixed and bit 0x02 the height; a value
        // of 3 sets both, so the image scales to fit inside.
        widthFixed = (a.getInt(R.styleable.AspectRatioImageView_fixedSides, 0) & 0x01) == 0x01;
        heightFixed = (a.getInt(R.styleable.AspectRatioImageView_fixedSides, 0) & 0x02) == 0x02;
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioAncestor, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();

        // Content space after padding; this goes negative when the padding exceeds the spec size.
        double specWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double specHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

        if ((parentId != -1) &&
                (widthRatio != 1.0 || heightRatio != 1.0)) {

            View parent = (View) getParent();

            while (parent != null && parent.getId() != parentId) {
                parent = (View) parent.getParent();
            }

            if (parent != null) {
                ViewGroup.LayoutParams lp = parent.getLayoutParams();
                if (lp != null) {
                    // A positive explicit layout size wins; MATCH_PARENT and WRAP_CONTENT are
                    // negative and fall back to the measured size, which comes from the ancestor's
                    // latest measure pass. Example: an ancestor 1000 wide with widthRatio 0.5 and
                    // 20 of padding gives a cap of 480.
                    int parentWidth = lp.width > 0 ? lp.width : parent.getMeasuredWidth();
                    int parentHeight = lp.height > 0 ? lp.height : parent.getMeasuredHeight();

                    double parentWidthMax = parentWidth * widthRatio - paddingWidth;
                    double parentHeightMax = parentHeight * heightRatio - paddingHeight;

                    // The cap only ever lowers the space and is ignored unless it is positive, so
                    // a 700 spec becomes 480 but a 300 spec stays 300.
                    if ((parentWidthMax > 0) && (specWidth > parentWidthMax)) {
                        specWidth = parentWidthMax;
                    }

                    if ((parentHeightMax > 0) && (specHeight > parentHeightMax)) {
                        specHeight = parentHeightMax;
                    }
                }
            }
        }

        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (widthFixed && heightFixed) {
                double width = drawable.getIntrinsicWidth();
                double height = drawable.getIntrinsicHeight();

                if ((width > 0) && (height > 0)) {
                    // Fit inside: the smaller multiplier wins. Example: 480x800 of space with a
                    // 200x100 drawable gives multipliers 2.4 and 8, so the result is 480x240.
                    // Adding 0.5 before the int cast rounds to the nearest pixel.
                    double widthMultiplier = Math.abs(specWidth / width);
                    double heightMultiplier = Math.abs(specHeight / height);
                    double multiplier = Math.min(widthMultiplier, heightMultiplier);

                    int newWidth = (int) (width * multiplier + 0.5);
                    int newHeight = (int) (height * multiplier + 0.5);
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(newWidth + paddingWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(newHeight + paddingHeight, MeasureSpec.EXACTLY));
                } else {
                    // Drawables with no intrinsic size report -1, for example plain colors, so the
                    // incoming specs are used instead.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (widthFixed) {
                double width = drawable.getIntrinsicWidth();

                if (width > 0) {
                    double height = drawable.getIntrinsicHeight();
                    // Height is scaled from the width. For example, a width of 480 with a 200x100
                    // drawable gives 240. The width spec goes on unchanged; the capped specWidth
                    // only feeds the computed height.
                    int newHeight = (int) (height * specWidth / width + 0.5);

                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight + paddingHeight, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (heightFixed) {
                double height = drawable.getIntrinsicHeight();

                if (height > 0) {
                    double width = drawable.getIntrinsicWidth();
                    // The same scaling with the roles swapped: the width comes from specHeight,
                    // and the height spec passes through unchanged.
                    int newWidth = (int) (width * specHeight / height + 0.5);

                    super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else {
                // With no fixed side this behaves as a plain ImageView.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
