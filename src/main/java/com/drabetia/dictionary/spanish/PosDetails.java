/*
 * Shows usage notes for a list of codes passed in the intent as a dialog-style screen, titled from
 * the "title" extra. onCreate looks up the details for each code in the "list" extra and adds a
 * bold heading row and a details row to the content container for it. Codes whose details are
 * empty add nothing. Closing by back or by the home icon clears the slide flag before the base
 * back handling runs and then plays the slide-out transition.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class PosDetails extends DialogActivityClass2
{
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the flag already holds when the base class's onCreate runs.
        slide = true;
        super.onCreate(savedInstanceState);

        // On large screens the user's rotation preference replaces any orientation the base class
        // set.
        if (isLarge)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        Bundle extras = getIntent().getExtras();

        setContentView(R.layout.pos_details);

        setActionBar();

        final Resources resources = this.getResources();
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Close icon tinted with the theme's title color
        Drawable homeButton = resources.getDrawable(R.drawable.close);
        homeButton.setColorFilter(SharedClass.getThemeColor(this, R.attr.title_color), PorterDuff.Mode.SRC_ATOP);
        this.getSupportActionBar().setHomeAsUpIndicator(homeButton);

        // The extras must carry "title" and "list"; both are read without a fallback.
        this.setTitle(extras.getString("title"));

        // The shading view is shown only below Lollipop; on later versions it keeps the visibility
        // set in the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.findViewById(R.id.shading).setVisibility(View.VISIBLE);
        }

        ArrayList<String> wordList = extras.getStringArrayList("list");

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup layout = findViewById(R.id.content);

        for (String code: wordList) {

            String usage_details = SharedClass.wordUsageDetails(this, code);
            // An empty details string skips the code, so each code adds either two rows or none.
            if (usage_details.length() < 1) continue;

            // Bold usage title followed by its details
            View item = inflater.inflate(R.layout.word_list_title2, null);

            SpannableString usage = new SpannableString(SharedClass.wordUsageText(this, code));
            // The bold span covers the whole heading, from 0 to its length.
            usage.setSpan(new StyleSpan(Typeface.BOLD), 0, usage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView text = item.findViewById(R.id.title);
            text.setText(usage);
            SharedClass.resizeTextView((TextView) item.findViewById(R.id.title), this);

            SharedClass.resizePadding(item, this);

            layout.addView(item);

            item = inflater.inflate(R.layout.word_list_item, null);

            // End padding is set equal to start padding, so the details text is inset the same on
            // both sides.
            item.setPaddingRelative(item.getPaddingStart(), item.getPaddingTop(), item.getPaddingStart(), item.getPaddingBottom());

            TextView title = ((TextView) item.findViewById(R.id.word));
            title.setText(usage_details);

            // Note rows have nothing to pronounce, so the speak button is removed from the layout.
            item.findViewById(R.id.btn_speak).setVisibility(View.GONE);

            SharedClass.resizePadding(item, this);
            SharedClass.resizeTextView((TextView) item.findViewById(R.id.word), this);
            SharedClass.resizePadding((TextView) item.findViewById(R.id.word), this);
            SharedClass.resizePadding(item.findViewById(R.id.bullet), this);
            SharedClass.resizeTextView((TextView) item.findViewById(R.id.bullet), this);

            layout.addView(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        boolean light = SharedClass.isStandardTheme;
        // Tints items 0 through size-2, leaving the last item untinted; an empty menu gives a
        // bound of -1 and no iterations.
        for (int i = 0; i < menu.size()-1; i++)
            SharedClass.setItemIconColor(this, SharedClass.getThemeColor(this, R.attr.title_color), menu.getItem(i));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        // Cleared before the base back handling so that handling sees the dialog as not sliding,
        // then the slide-out transition is applied.
        slide = false;

        super.onBackPressed();
        SharedClass.slideOutTransition(this, true);
    }

}
