/*
 * Round, coloured container for an image and optional text inflated from R.layout.swipe_image. The
 * constructor sets an oval GradientDrawable as background and an elevation for the shadow;
 * setBackgroundColor recolours that drawable, setImageDrawable and setText fill the inflated
 * views, and the animation callbacks forward to the listener given to setAnimationListener.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

class CircleImageView2 extends FrameLayout {

    private static final float X_OFFSET = 0f;
    private static final float Y_OFFSET = 1.75f;
    private static final float SHADOW_RADIUS = 3.5f;
    private static final int SHADOW_ELEVATION = 4;

    private static final int KEY_SHADOW_COLOR = 0x1E000000;
    private static final int FILL_SHADOW_COLOR = 0x3D000000;
    private int mShadowRadius;
    private Animation.AnimationListener mListener;
    private TextView tv;
    private ImageView iv;
    GradientDrawable gradientDrawable;


    public CircleImageView2(Context context, int color, float radius) {

        super(context);
        // The layout must be inflated into this view before the findViewById calls below, which
        // would otherwise return null.
        inflate(context,R.layout.swipe_image,this);
        iv = findViewById(R.id.iv);

        final float density = getContext().getResources().getDisplayMetrics().density;

        // Shadow radius in pixels: at density 2 this is (int) 7.0, so 7 px.
        mShadowRadius = (int) (density * SHADOW_RADIUS);

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);

        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.mutate();
        setBackground(gradientDrawable);

        ViewCompat.setElevation(this, SHADOW_ELEVATION * density);

        tv = (TextView) this.findViewById(R.id.tv);



        // The text starts hidden; setText changes its content but not this visibility.
        tv.setVisibility(GONE);
    }

    private boolean elevationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Update the background color of the circle image view.
     *
     * @param colorRes Color value to apply.
     */
    @Override
    public void setBackgroundColor(int colorRes) {
        // Only a GradientDrawable background is recoloured; any other background leaves the call
        // with no effect.
        if (getBackground() instanceof GradientDrawable) {
            getResources();
            ((GradientDrawable) getBackground()).setColor(colorRes);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without elevation support the view grows by the shadow radius on every side, so 7 px
        // gives 14 px extra width and height.
        if (!elevationSupported()) {
            setMeasuredDimension(getMeasuredWidth() + mShadowRadius * 2,
                    getMeasuredHeight() + mShadowRadius * 2);
        }
        // Each measure pass sets the wrapper width to the size in the incoming width spec.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.wrapper).getLayoutParams();

        layoutParams.width = MeasureSpec.getSize(widthMeasureSpec);

        findViewById(R.id.wrapper).setLayoutParams(layoutParams);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        // Forwards the view's own animation callbacks, passing the animation currently set on this
        // view.
        if (mListener != null) {
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }

    public void setText(String text) {
        if (tv != null) {
            tv.setText(text);
        }
        // Widens the wrapper to MATCH_PARENT; the next measure pass in onMeasure sets its width
        // from the spec again.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.wrapper).getLayoutParams();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        findViewById(R.id.wrapper).setLayoutParams(layoutParams);
    }




    public void setImageDrawable(Drawable d)
    {
        if (iv!=null)
        {
            iv.setImageDrawable(d);
            iv.setVisibility(VISIBLE);
        }
    }
}
