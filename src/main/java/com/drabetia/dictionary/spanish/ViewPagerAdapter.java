/*
 * ViewPager2 adapter whose pages are built entirely in code: each holder is a vertical
 * LinearLayout with a square image over a single-line bold text. The holder constructor sizes both
 * children from the stored screen size, and onBindViewHolder clears the text and draws the
 * no_definition2 drawable scaled and tinted for the theme. The image side is the smaller of 90% of
 * the screen height and 80% of the width (50% on large screens), each less two side margins.
 * disableImage must run before holders are created because the constructor reads the flag to let
 * the text fill the page. The context is cast to Activity throughout, so it must be one.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.text.NumberFormat;

public class ViewPagerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ViewPager2 pager;
    /**
     * One entry per page; an entry equal to "note" gets extra padding around its image.
     */
    private String[] array;
    /**
     * Screen sizes are combined with pixel dimension resources, so they are treated as pixels.
     */
    private float screen_w;
    private float screen_h;
    /**
     * Read both when a holder is built and on each bind, which is why disableImage has to come
     * first.
     */
    private boolean show_image = true;

    public ViewPagerAdapter(
			Context c,
			String[] arraylist,
			ViewPager2 v,
			float w, float h
    ) {
        context=c;
        array=arraylist;
        pager=v;
        screen_h = h;
        screen_w = w;
    }
	/**
	 * Drops the references to the array, context and pager; the adapter cannot bind or count items
	 * after this.
	 */
	public void clear(){
	    array = null;
	    context = null;
	    pager = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IapViewHolder(new LinearLayout(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds for a null holder or a position past the array length are ignored.
        if (holder == null) return;
        if (position >= getItemCount()) return;
        ImageView iv = ((IapViewHolder) holder).iv;
        TextView tv = ((IapViewHolder) holder).tv;
        // The text is emptied on every bind, so a page shows only what is set on it later.
        tv.setText("");
        NumberFormat.getInstance();
        Bitmap bitmap;
        int h;
        int w;
        Drawable normal = ContextCompat.getDrawable(context, R.drawable.no_definition2);
        double d1;
        double d2;
        // Same size calculation as in the holder. With height 2000, width 1000 and a 32 px margin:
        // d1 = 1800 − 64 = 1736 and d2 = 800 − 64 = 736, so size is 736.
        d1 = 0.9F * screen_h - context.getResources().getDimensionPixelSize(R.dimen.content_margin2)*2;
        d2 = 0.8F * screen_w - context.getResources().getDimensionPixelSize(R.dimen.content_margin2)*2;
        if (SharedClass.isLargeScreen((Activity) context)){
            d1 = 0.9F * screen_h - context.getResources().getDimensionPixelSize(R.dimen.content_margin3)*2;
            d2 = 0.5F * screen_w - context.getResources().getDimensionPixelSize(R.dimen.content_margin3)*2;
        }
        int size = (int)Math.min(d1, d2);
        // Only "note" pages get padding: the image shrinks to about 90% of its side, e.g. size 500
        // gives (500 − 450) / 2 = 25 px on each side.
        int gap = array[position].equals("note")?(size - (int)(Math.min(d1, d2)*0.9F))/2:0;
        try {
            // If the drawable is not a BitmapDrawable, the cast throws and the catch shows the
            // unscaled, untinted drawable instead.
            bitmap = ((BitmapDrawable) normal).getBitmap();
            // The bitmap is scaled to twice the view side (1472 px for size 736), so it is drawn
            // downscaled rather than enlarged.
            w = h = size*2;
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            normal = new BitmapDrawable(context.getResources(), bitmap);
            // Night mode tints with word_color3 and day mode with theme_color.
            if(SharedClass.isNightMode(context))SharedClass.setTint(context, iv, normal, SharedClass.getThemeColorResource(context,R.attr.word_color3),
                    SharedClass.getThemeColorResource(context,R.attr.word_color3), SharedClass.getThemeColorResource(context,R.attr.word_color3), false);
            else SharedClass.setTint(context, iv, normal, SharedClass.getThemeColorResource(context,R.attr.theme_color),
                    SharedClass.getThemeColorResource(context,R.attr.theme_color), SharedClass.getThemeColorResource(context,R.attr.theme_color), false);
        }catch (Exception e){
            SharedClass.appendLog(e);
            iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_definition2));
        }
        iv.setPadding(gap, gap, gap, gap);
        // With images disabled the image view is removed from layout, so only the text takes
        // space.
        if (!show_image) iv.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return array.length;
    }

    class IapViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;

        public IapViewHolder(LinearLayout view) {
            super(view);
            iv = new ImageView(context);
            tv = new TextView(context);
            // Each page fills the pager, and its children are centred vertically.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setOrientation(LinearLayout.VERTICAL);
            // Large screens replace the content_margin2 side padding with content_margin3,
            // matching the margins subtracted in the size calculation.
            view.setPaddingRelative(context.getResources().getDimensionPixelSize(R.dimen.content_margin2), 0, context.getResources().getDimensionPixelSize(R.dimen.content_margin2), 0);
            if (SharedClass.isLargeScreen((Activity) context))
                view.setPaddingRelative(context.getResources().getDimensionPixelSize(R.dimen.content_margin3), 0, context.getResources().getDimensionPixelSize(R.dimen.content_margin3), 0);
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // fall back to AutoResizeTextView when built-in auto-sizing is unavailable
            boolean error = false;
            // Built-in auto-sizing is used only from API 26 and only when neither the manufacturer
            // nor the model contains "xiaomi"; otherwise, or if configuring it throws, error
            // switches to the fallback below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (!manufacturer.toLowerCase().contains("xiaomi") && !model.toLowerCase().contains("xiaomi"))){
                tv.setTextColor(SharedClass.getThemeColor(context,R.attr.theme_color));
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                try{
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    // Text scales in 1 px steps between text_size and text_size5, and large
                    // screens in portrait raise the upper limit to text_size_headline.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, context.getResources().getDimensionPixelSize(R.dimen.text_size), context.getResources().getDimensionPixelSize(R.dimen.text_size5), 1, TypedValue.COMPLEX_UNIT_PX);
                    if (SharedClass.isLargeScreen((Activity) context) && !SharedClass.isLandscape((Activity) context))TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, context.getResources().getDimensionPixelSize(R.dimen.text_size), context.getResources().getDimensionPixelSize(R.dimen.text_size_headline), 1, TypedValue.COMPLEX_UNIT_PX);
                }catch (Exception e){
                    error = true;
                }
            }else error = true;
            if (error){
                // The field is replaced by a new view, so the settings made on the earlier
                // TextView are dropped and the lines below configure this one.
                tv = new AutoResizeTextView(context);
                tv.setTextColor(SharedClass.getThemeColor(context,R.attr.theme_color));
                tv.setMaxLines(1);
                tv.setSingleLine(true);
                ((AutoResizeTextView) tv).setBtn(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size5));
                if (SharedClass.isLargeScreen((Activity) context))tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_headline));
            }
            // Font padding, centring and bold apply to whichever TextView was kept.
            tv.setIncludeFontPadding(false);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            // image
            double d1;
            double d2;
            d1 = 0.9F * screen_h - context.getResources().getDimensionPixelSize(R.dimen.content_margin2)*2;
            d2 = 0.8F * screen_w - context.getResources().getDimensionPixelSize(R.dimen.content_margin2)*2;
            if (SharedClass.isLargeScreen((Activity) context)){
                d1 = 0.9F * screen_h - context.getResources().getDimensionPixelSize(R.dimen.content_margin3)*2;
                d2 = 0.5F * screen_w - context.getResources().getDimensionPixelSize(R.dimen.content_margin3)*2;
            }
            int size = (int)Math.min(d1, d2);
            iv.setAdjustViewBounds(true);
            // The image row is as tall as the bind-time square side, so the scaled bitmap fits its
            // box.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            params1.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.content_margin);
            if (SharedClass.isLargeScreen((Activity) context))params1.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.content_margin2);
            params1.gravity = Gravity.CENTER;
            view.addView(iv, params1);
            // text
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.15F * screen_h));
            LinearLayout.LayoutParams params3 = params2;
            if (SharedClass.isLargeScreen((Activity) context))params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.2F * screen_h));
            // Without images the text takes the full page (−1 is MATCH_PARENT).
            if (!show_image)params3 = new LinearLayout.LayoutParams(-1, -1);
            tv.setGravity(Gravity.CENTER);
            view.addView(tv, params3);
        }
    }
    /**
     * Only holders created after this call let their text take the full page; earlier holders keep
     * the space sized for the image.
     */
    public void disableImage(){
        show_image = false;
    }
}
