/*
 * Shows a static information screen whose layout and title resource IDs arrive as int extras on
 * the launching intent, built on the shared ActivityClass base. For the tips layout it loads a
 * help string chosen by exact match on LangConfig.current_dict and wraps it in a SpannableString.
 * It then colours the sample search words in that string: whole words in theme_color3, and in red
 * the letters that differ between paired words or that act as wildcards. Any other layout gets the
 * acknowledgements string instead. In both cases the details view is resized through
 * SharedClass.resizeTextView at the end, and the toolbar's home arrow leaves the screen through
 * the normal back handling.
 */
package com.drabetia.dictionary.spanish;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

/**
 * Declares no fields of its own and uses the inherited slide and isLarge from ActivityClass, so
 * all per-screen choices come from the intent extras read in onCreate and from
 * LangConfig.current_dict.
 */
public class GeneralInfo extends ActivityClass {
	/**
	 * Adds nothing to the base behaviour; removing this override would not change what runs when
	 * the window is attached.
	 */
	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}
	/**
	 * Builds the whole screen in one pass, in this order: base-class flags, content view from the
	 * extras, action bar, title, shading below API 21, then the text of the details view. Both
	 * layouts used with this activity need views with the IDs details and shading, because the
	 * findViewById results are used directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Assigned before super.onCreate so that anything ActivityClass.onCreate does with slide
		// already sees true; assigning it after the super call would leave that call with the
		// earlier value.
		slide=true;
		super.onCreate(savedInstanceState);
		// SCREEN_ORIENTATION_USER lets the user's own rotation preference decide the orientation;
		// when isLarge is false the requested orientation is left as it is.
		if (isLarge) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		// getExtras returns the Bundle attached to the launching intent; this screen has no
		// fallback content, so the caller must always supply one with both keys read below.
		Bundle extras = getIntent().getExtras();
		// getInt yields 0 when the key is absent, and 0 is never a valid resource ID, so "layout"
		// is required. The value is final because it is compared again below against R.layout.tips
		// to choose between the tips text and the acknowledgements text.
		final int layout = extras.getInt("layout");
		// Inflating the layout must come before every findViewById call below, since those lookups
		// search this content view.
		setContentView(layout);
		
		//Set Custom ActionBar
		setActionBar();
		//Enable home button
		final ActionBar bar = getSupportActionBar();
		// setActionBar() runs first and getSupportActionBar is read afterwards; the returned bar
		// is used without a null check, so that order must stay and an action bar must exist by
		// this point.
		bar.setDisplayHomeAsUpEnabled(true);
		// With both flags the toolbar's left icon becomes tappable and reports android.R.id.home,
		// which onOptionsItemSelected turns into a back press.
		bar.setHomeButtonEnabled(true);
		
		//Bar Text
		setTitle(extras.getInt("title"));
		//if pre-lollipop
		if (Build.VERSION.SDK_INT<21) findViewById(R.id.shading).setVisibility(View.VISIBLE);
		//Tips page: colour the sample words of the current dictionary
		if (layout==R.layout.tips)
		{
			// Looked up inside this branch because each branch declares its own details variable;
			// the same view is fetched once more after the if-else for the final resize.
			TextView details = (TextView) findViewById(R.id.details);
			// Resized before any text is set; the call after the if-else resizes the same view
			// again once the spanned text is in place.
			SharedClass.resizeTextView(details, this);
			// Chooses the help string by exact, case-sensitive match on the dictionary key.
			// current_dict must be non-null because equals is called on it. When no key matches,
			// no setText runs and the details view keeps whatever text the tips layout itself
			// defines.
			if (LangConfig.current_dict.equals("eng-chi-dict"))
			{
				// Every word searched below must occur in this resource string: indexOf returns -1
				// for a missing word, and setSpan rejects a negative start with an
				// IndexOutOfBoundsException, which would abort onCreate. Only the first occurrence
				// of each sample word receives its word span and red span.
				String text = getString(R.string.tips_details_engchi);
				// SpannableString keeps the characters fixed and lets colour spans be attached by
				// index; the help text itself is never changed, only styled.
				SpannableString def = new SpannableString(text);
				// Colours the six characters of the pattern "happ%s" as one unit in theme_color3;
				// the '%' inside it is recoloured red by the character loop further down, not by
				// an explicit span.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Whole word "happens" in theme_color3, from the index indexOf returns up to
				// start+7 exclusive, seven being the word's length.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red over offsets 4 and 5 of "happens", the letters "en". If "happens" starts at
				// index 40, the word span covers 40 to 46 and this span covers 44 and 45. It is
				// attached after the word span over the same letters, so the red is applied on
				// top.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Whole nine-letter word "happiness" in theme_color3, end index start+9.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red over offsets 4 to 7, the letters "ines". With the word at 60 this colours
				// 64, 65, 66 and 67, leaving "happ" and the final "s" in theme_color3.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Four-character pattern "h_ll" in theme_color3; its '_' at offset 1 turns red
				// through the loop below rather than through an explicit span.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// indexOf finds the first "hall" anywhere in the text, so the sample must be the
				// first place those four letters occur or the colour lands on the earlier spot.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// start+1 to start+2 covers exactly one char, the 'a'.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// "hell" is coloured the same way as "hall" above; the red letter at offset 1 is
				// the one letter where the two words differ.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// With "hell" at index 100 the red span covers index 101 alone, the 'e', while
				// 100, 102 and 103 keep theme_color3.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Scans every character rather than a first match, so every '_' and '%' in the
				// help text becomes red, including those inside "h_ll" and "happ%s" and any other
				// occurrences the string contains.
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					// One-character span per hit, i to i+1. SPAN_EXCLUSIVE_EXCLUSIVE, used on
					// every span in this method, stops a span from growing when text is inserted
					// at its edges; this text is never edited after the spans are set.
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Assigned once, after all spans have been attached to def.
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-dict"))
			{
				// Uses tips_details_eng with the same ten word spans and character loop as the
				// eng-chi-dict branch; no extra word pair follows here.
				String text = getString(R.string.tips_details_eng);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Example with "happens" at index 0: the word span covers 0 to 6, this span covers
				// 4 and 5, so "happ" and the final "s" keep theme_color3.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// With no extra pair in this branch, the text is assigned straight after the loop.
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-ara-dict"))
			{
				// tips_details_engara receives the shared spans only; every English sample word
				// must still appear verbatim in this string for the indexOf calls to return a
				// valid start.
				String text = getString(R.string.tips_details_engara);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// With "happiness" at index 12 the red range runs from 16 to 20 exclusive, so
				// indices 16 to 19 are red.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-dut-dict"))
			{
				// tips_details_engdut gets the shared spans, then, after the loop, a pair of
				// spellings of one word without and with a diacritic; both spellings must occur in
				// the string.
				String text = getString(R.string.tips_details_engdut);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The pair spans are added after this loop; neither spelling contains '_' or '%',
				// so the loop's single-char spans never overlap them.
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Spelling without the diacritic, "tweeendertigste", 15 chars long, so the end
				// index is start+15.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("tweeendertigste"), text.indexOf("tweeendertigste")+15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red at offset 4 only: t0 w1 e2 e3 e4, so the third 'e' is marked, the spot the
				// other spelling writes with 'ë'.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("tweeendertigste")+4, text.indexOf("tweeendertigste")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The spelling with 'ë' is one char shorter, 14. The fixed length holds only when
				// 'ë' is a single precomposed char both in this literal and in the resource
				// string.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("tweëndertigste"), text.indexOf("tweëndertigste")+14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red at offset 3, the 'ë': t0 w1 e2 ë3, so both spellings highlight the place
				// where they differ.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("tweëndertigste")+3, text.indexOf("tweëndertigste")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-fre-dict"))
			{
				// tips_details_engfre; after the shared spans it colours "recapitulation" and
				// "récapitulation", both 14 chars, so both word spans end at start+14.
				String text = getString(R.string.tips_details_engfre);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("recapitulation"), text.indexOf("recapitulation")+14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Offset 1, the plain 'e', is red; the accented spelling below marks 'é' at the
				// same offset.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("recapitulation")+1, text.indexOf("recapitulation")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("récapitulation"), text.indexOf("récapitulation")+14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Same offsets as the unaccented form because 'é' replaces 'e' one char for one
				// char; with the word at 300 the red char is 301.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("récapitulation")+1, text.indexOf("récapitulation")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-ger-dict"))
			{
				// tips_details_engger; extra pair "Worterbuch" and "Wörterbuch", ten chars each,
				// coloured after the shared loop.
				String text = getString(R.string.tips_details_engger);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("Worterbuch"), text.indexOf("Worterbuch")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red at offset 1, the 'o' here and the 'ö' in the next pair; a word starting at
				// 200 gives one red char at 201.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("Worterbuch")+1, text.indexOf("Worterbuch")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("Wörterbuch"), text.indexOf("Wörterbuch")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Matching red span for 'ö'; the fixed length 10 above assumes 'ö' is a single
				// char in both the literal and the resource string.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("Wörterbuch")+1, text.indexOf("Wörterbuch")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-gre-dict"))
			{
				// tips_details_enggre gets the shared spans plus a pair of seven-letter Greek
				// words that differ only in the accent on one letter.
				String text = getString(R.string.tips_details_enggre);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Whole unaccented word, seven chars, end index start+7.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("ευτυχης"), text.indexOf("ευτυχης")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Offsets run ε0 υ1 τ2 υ3 χ4 η5 ς6, so start+5 to start+6 makes the η alone red.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("ευτυχης")+5, text.indexOf("ευτυχης")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("ευτυχής"), text.indexOf("ευτυχής")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Same offset 5 in the accented word, where the letter is ή, so the red mark sits
				// on the differing letter in both.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("ευτυχής")+5, text.indexOf("ευτυχής")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-hin-dict"))
			{
				// tips_details_enghin receives the shared spans only; the text is set right after
				// the loop.
				String text = getString(R.string.tips_details_enghin);
				SpannableString def = new SpannableString(text);
				// If "happ%s" starts at 30, this covers 30 to 35, and the loop further down turns
				// index 34, the '%', red.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-ind-dict"))
			{
				// tips_details_engind receives the shared spans only.
				String text = getString(R.string.tips_details_engind);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// With "hall" at 80 only index 81 is red; 80, 82 and 83 keep theme_color3 from the
				// previous span.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-ita-dict"))
			{
				// tips_details_engita; extra pair "genericita" and "genericità", ten chars each,
				// with the red mark on the last char.
				String text = getString(R.string.tips_details_engita);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("genericita"), text.indexOf("genericita")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// start+9 to start+10 is the final char, 'a' in this spelling; the next pair puts
				// the same mark on 'à'.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("genericita")+9, text.indexOf("genericita")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("genericità"), text.indexOf("genericità")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("genericità")+9, text.indexOf("genericità")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-jap-dict"))
			{
				// tips_details_engjap receives the shared spans only.
				String text = getString(R.string.tips_details_engjap);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// With "happiness" at 0 the red chars are 4 to 7, "ines", on top of the word span
				// 0 to 8.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-kor-dict"))
			{
				// tips_details_engkor receives the shared spans only.
				String text = getString(R.string.tips_details_engkor);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// "hall" and "hell" each get a four-char word span followed by a one-char red span
				// at offset 1.
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-por-dict"))
			{
				// tips_details_engpor; extra pair "portugues" and "português", nine chars each.
				String text = getString(R.string.tips_details_engpor);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("portugues"), text.indexOf("portugues")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// p0 o1 r2 t3 u4 g5 u6 e7 s8: the red span covers the 'e' at offset 7, and the
				// next pair marks 'ê' at the same offset.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("portugues")+7, text.indexOf("portugues")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("português"), text.indexOf("português")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("português")+7, text.indexOf("português")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-rus-dict"))
			{
				// tips_details_engrus; extra pair of ten-letter Cyrillic spellings that differ
				// only in their last letter.
				String text = getString(R.string.tips_details_engrus);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("счастливый"), text.indexOf("счастливый")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red on offset 9, the last letter, 'й' in this spelling; the pair below marks 'и'
				// there. The length 10 holds only if 'й' is one char in both the literal and the
				// resource string.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("счастливый")+9, text.indexOf("счастливый")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("счастливыи"), text.indexOf("счастливыи")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("счастливыи")+9, text.indexOf("счастливыи")+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-spa-dict"))
			{
				// tips_details_engspa; extra pair "animacion" and "animación", nine chars each.
				String text = getString(R.string.tips_details_engspa);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("animacion"), text.indexOf("animacion")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// a0 n1 i2 m3 a4 c5 i6 o7 n8: the red span covers the 'o' at offset 7, and the
				// pair below marks 'ó' there.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("animacion")+7, text.indexOf("animacion")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("animación"), text.indexOf("animación")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("animación")+7, text.indexOf("animación")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-tha-dict"))
			{
				// tips_details_engtha receives the shared spans only.
				String text = getString(R.string.tips_details_engtha);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-tur-dict"))
			{
				// tips_details_engtur; extra pair "cumle" and "cümle", five chars each.
				String text = getString(R.string.tips_details_engtur);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("cumle"), text.indexOf("cumle")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red at offset 1, the 'u'; with the word at 50 only index 51 is red, and the pair
				// below marks the 'ü' the same way.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("cumle")+1, text.indexOf("cumle")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("cümle"), text.indexOf("cümle")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("cümle")+1, text.indexOf("cümle")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-vie-dict"))
			{
				// tips_details_engvie receives the shared spans only.
				String text = getString(R.string.tips_details_engvie);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-swe-dict"))
			{
				// tips_details_engswe; extra pair "fodelsedagen" and "födelsedagen", twelve chars
				// each.
				String text = getString(R.string.tips_details_engswe);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("fodelsedagen"), text.indexOf("fodelsedagen")+12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Red at offset 1, the 'o', while the remaining eleven chars keep theme_color3;
				// the pair below marks 'ö' the same way.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("fodelsedagen")+1, text.indexOf("fodelsedagen")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("födelsedagen"), text.indexOf("födelsedagen")+12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("födelsedagen")+1, text.indexOf("födelsedagen")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-cze-dict"))
			{
				// tips_details_engcze; extra pair "slovnik" and "slovník", seven chars each.
				String text = getString(R.string.tips_details_engcze);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("slovnik"), text.indexOf("slovnik")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// s0 l1 o2 v3 n4 i5 k6: the red span covers the 'i' at offset 5, and the pair
				// below marks 'í' there.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("slovnik")+5, text.indexOf("slovnik")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("slovník"), text.indexOf("slovník")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("slovník")+5, text.indexOf("slovník")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-fin-dict"))
			{
				// tips_details_engfin; extra pair "pysya" and "pysyä", five chars each.
				String text = getString(R.string.tips_details_engfin);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("pysya"), text.indexOf("pysya")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// start+4 to start+5 is the last char, 'a' here; the next pair marks 'ä' at the
				// same offset.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("pysya")+4, text.indexOf("pysya")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("pysyä"), text.indexOf("pysyä")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("pysyä")+4, text.indexOf("pysyä")+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-hrv-dict"))
			{
				// tips_details_enghrv; extra pair "rjecnik" and "rječnik", seven chars each.
				String text = getString(R.string.tips_details_enghrv);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("rjecnik"), text.indexOf("rjecnik")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// r0 j1 e2 c3: the red span covers the 'c' at offset 3, and the pair below marks
				// 'č' there.
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("rjecnik")+3, text.indexOf("rjecnik")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("rječnik"), text.indexOf("rječnik")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("rječnik")+3, text.indexOf("rječnik")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				details.setText(def);
			}
			else if (LangConfig.current_dict.equals("eng-srp-dict"))
			{
				// tips_details_engsrp receives the shared spans only; it is the last key tested,
				// so any other key falls through with no text set.
				String text = getString(R.string.tips_details_engsrp);
				SpannableString def = new SpannableString(text);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happ%s"), text.indexOf("happ%s")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happens"), text.indexOf("happens")+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happens")+4, text.indexOf("happens")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("happiness"), text.indexOf("happiness")+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("happiness")+4, text.indexOf("happiness")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("h_ll"), text.indexOf("h_ll")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hall"), text.indexOf("hall")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hall")+1, text.indexOf("hall")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), text.indexOf("hell"), text.indexOf("hell")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				def.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("hell")+1, text.indexOf("hell")+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (int i=0;i<text.length();i++)
				{
					char c = text.charAt(i);
					if (c=='_' || c=='%') def.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				details.setText(def);
			}
		}
		else
		{
			// Every layout other than tips lands here, so any non-tips page shows ack_details
			// whichever layout was inflated; that layout still needs a view with the ID details.
			TextView details = (TextView) findViewById(R.id.details);
			details.setText(R.string.ack_details);
		}
		// A fresh lookup because the branch-local details variables are out of scope here; it runs
		// for every layout, and for the non-tips page it is the only resize.
		TextView details = (TextView) findViewById(R.id.details);
		SharedClass.resizeTextView(details, this);
	}
	
	/**
	 * Handles only the home arrow enabled in onCreate; every other item goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if (id==android.R.id.home)
		{
			// Sends the home arrow through onBackPressed, so it behaves like the system back key,
			// including any back handling the base class defines.
			onBackPressed();
			// Returning true marks the event consumed so the base class does not handle the home
			// item again.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
