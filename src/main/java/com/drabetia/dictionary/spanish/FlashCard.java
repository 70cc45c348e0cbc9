/*
 * Shows one word from the launching intent as a large flash card and lets the user resize it.
 * onCreate configures the window and action bar, picks the font-size range and draws the word at
 * the largest size. A one-shot layout listener then shrinks the text until it fits, syncs the seek
 * bar and attaches the seek-bar and pinch handlers. current_size is shared by the fitting loop,
 * the seek bar and the pinch gesture, so all three stay in step. On large screens, going back
 * restores the orientation the caller passed in.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class FlashCard extends ActivityClass
{
	final int max_font_size_normal=320;
	final int min_font_size_normal=12;
	final int max_font_size_large=960;
	final int min_font_size_large=36;
	/**
	 * Defaults only; onCreate resets both according to isLarge, and the seek bar covers max minus
	 * min steps (320-12 gives 308).
	 */
	int max_font_size=max_font_size_normal;
	int min_font_size=min_font_size_normal;
	String word;
	int flag;
	int last_orientation;
	SeekBar size_bar;
	/**
	 * Font size in dip, kept within min_font_size..max_font_size by every path that writes it.
	 */
	int current_size=min_font_size;
	 
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Only ZOOM changes behaviour; DRAG is recorded on touch-down but never read.
	 */
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	/**
	 * Size at the moment the second finger lands; each pinch step scales from this base, not from
	 * the previous step.
	 */
	int zoom_size;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		flash_card=true;
		Intent intent=getIntent();
		last_orientation=intent.getIntExtra("orientation", getResources().getConfiguration().orientation);
		boolean shared=intent.getBooleanExtra("shared", false);
		// Window transitions are set up before super.onCreate and setContentView so they apply to
		// this window; the status and navigation bar backgrounds are excluded from the explode
		// effect.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && shared&&!isLarge)
		{
			Transition explode_enter=new Explode();
			explode_enter.setDuration(200);
			explode_enter.excludeTarget(android.R.id.statusBarBackground,true);
			explode_enter.excludeTarget(android.R.id.navigationBarBackground,true);
			getWindow().setEnterTransition(explode_enter);	
			Transition explode_exit=new Explode();
			explode_exit.setDuration(200);
			explode_exit.excludeTarget(android.R.id.statusBarBackground,true);
			explode_exit.excludeTarget(android.R.id.navigationBarBackground,true);
			getWindow().setExitTransition(explode_exit);	
		}
		else 
		{
			slide=true;
		}
		super.onCreate(savedInstanceState);
		max_font_size=max_font_size_normal;
		min_font_size=min_font_size_normal;
		if(isLarge)
		{
			max_font_size=max_font_size_large;
			min_font_size=min_font_size_large;
		}
		setContentView(R.layout.flashcard);
		setActionBar();
		getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparency));
		setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		size_bar=(SeekBar)findViewById(R.id.size_bar);
		// Progress 0 maps to min_font_size, so progress plus min_font_size gives the size.
		size_bar.setMax(max_font_size-min_font_size);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			
			size_bar.getProgressDrawable().setColorFilter(
		              Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		else if(SharedClass.isStandardTheme)
		{
			size_bar.getProgressDrawable().setColorFilter(
					Color.BLACK, PorterDuff.Mode.SRC_IN);
		}
		flag=0;
		word=getIntent().getStringExtra("word");
		((TextView)findViewById(R.id.word)).setText(word);
		((TextView)findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, max_font_size);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() 
		{
		     @Override
		     public void onGlobalLayout() 
		     {
		    	 // Removed at once so the fitting runs only on the first layout pass.
		    	 getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	 try
		    	 {
			    	 final TextView tv=(TextView)findViewById(R.id.word);
			         Rect bounds = new Rect();
			         Paint textPaint =tv.getPaint();
			         textPaint.getTextBounds(tv.getText().toString(),0,tv.getText().length(),bounds);
			         // Usable area is the decor view minus a margin on each side, then 85% of
			         // that.
			         float max_width=(getWindow().getDecorView().getWidth()-2.f*getResources().getDimension(R.dimen.content_margin))*0.85f;
			         float max_height=(getWindow().getDecorView().getHeight()-2.f*getResources().getDimension(R.dimen.content_margin))*0.85f;
			         // shrink from the largest size until the word fits
			         for(int i=max_font_size;i>=min_font_size;i--)
			         {
			        	 tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
				         textPaint.getTextBounds(tv.getText().toString(),0,tv.getText().length(),bounds);
				         // h_count is how many lines of this height fit vertically; w_count is how
				         // many max_width spans the text needs (at least 1).
				         int h_count=(int)(max_height/(float)bounds.height());
				         int w_count=(int)((float)bounds.width()/max_width)+1;
				         if(bounds.height()>max_height)
				        	 h_count=1;
				         if(bounds.width()<max_width)
				        	 w_count=1;
				         current_size=i;
				         // Accepts a size that fits the width, or one where enough lines fit to
				         // wrap it: bounds 2000x200 in a 900x1500 area gives h_count 7 and w_count
				         // 3, so it stops. If nothing fits, current_size ends at min_font_size.
				         if(bounds.width()<=max_width || h_count>w_count)
				         {
				        	 break;
				         }
			         }
			         size_bar.setProgress(current_size-min_font_size);
			         size_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			         {
						
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) 
						{
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) 
						{
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) 
						{
							// Also runs when setProgress is called from code below; it then
							// recomputes the same size, so the two never disagree.
							current_size=progress+min_font_size;
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, current_size);
						}
					});
			         
			         
			         
			         RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)findViewById(R.id.wrapper).getLayoutParams();
			         // Sizes the wrapper to the scroll view's measured height, which is only
			         // available after layout.
			         layoutParams.height =findViewById(R.id.scrollview).getHeight();
			         findViewById(R.id.wrapper).setLayoutParams(layoutParams);
			         

			    	 ((View)tv.getParent()).setOnTouchListener(new View.OnTouchListener() 
			    	 {
						@Override
						public boolean onTouch(View v, MotionEvent event) 
						{
					        // Masking removes the pointer index, so secondary-finger events match
					        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
					        switch (event.getAction() & MotionEvent.ACTION_MASK) {
					        case MotionEvent.ACTION_DOWN:
					            start.set(event.getX(), event.getY());
					            mode = DRAG;
					            break;
					        case MotionEvent.ACTION_POINTER_DOWN:
					            oldDist = spacing(event);
					            Log.d("ec-dict", "oldDist=" + oldDist);
					            // Fingers closer than 10 px are ignored, which also keeps the
					            // later division by oldDist away from tiny values.
					            if (oldDist > 10f) {
					                zoom_size = current_size;
					                midPoint(mid, event);
					                mode = ZOOM;
					            }
					            break;
					        case MotionEvent.ACTION_UP:
					        case MotionEvent.ACTION_POINTER_UP:
					            mode = NONE;
					            break;
					        case MotionEvent.ACTION_MOVE:
					            if (mode == ZOOM) {
					                // pinch zooming
					                float newDist = spacing(event);
					                if (newDist > 10f) 
					                {
					                	// Relative change in finger spacing. Growing is damped and
					                	// shrinking amplified: 200 to 300 px gives scale 0.5 and
					                	// factor 1.15, so size 100 becomes 115; 200 to 100 px
					                	// gives scale -0.5 and factor 0.4, so it becomes 40.
					                	float scale = (newDist - oldDist) / oldDist;
					                    float factor=1.f;
					                    if(scale<0.f)
					                    	factor=1.f+scale*1.2f;
					                    else
					                    	factor=1.f+scale*0.3f;
						            	current_size=(int)(zoom_size*factor);
						            	if(current_size>max_font_size)
						            	{
							            	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, max_font_size);
							            	current_size=max_font_size;
						            	}
						            	else if(current_size<min_font_size)
						            	{
							            	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, min_font_size);
							            	current_size=min_font_size;
						            	}
						            	else
						            	{
							            	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, current_size);
						            	}
					                    // Keeps the seek bar in step with the clamped pinch size.
					                    size_bar.setProgress(current_size-min_font_size);
					                }
					            }
					            break;
					        }
					        
							
					        
					        
					        
							// Consuming every event keeps the move and pointer events coming to
							// this listener.
							return(true);
						}
					});
		    	 }
		    	 catch(Exception err)
		    	 {
		    		 
		    	 }
		     }
		});
	}		        

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(outState);
	}
	@Override
    public void onStart()
    {
		
    	super.onStart();
    }
    @Override
    public void onStop()
    {
    	super.onStop();
    }
    @Override
    public void onDestroy()
    {
    	// Drops the seek bar reference when the activity is destroyed.
    	size_bar=null;
    	super.onDestroy();
    }
    
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			// The Up button goes through onBackPressed, so it restores orientation the same way as
			// the back key.
			onBackPressed();
			return(true);
		default:
			break;
		}
		return(super.onOptionsItemSelected(item));
	}
    
	
	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    // Straight-line distance in pixels between pointers 0 and 1.
	    return (float)Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    // Midpoint is the average of the two pointer positions.
	    point.set(x / 2, y / 2);
	}
	@Override
	public void onBackPressed() 
	{
		if(isLarge)
		{
			// last_orientation defaults to the orientation at creation, so without an intent extra
			// this changes nothing unless the device was rotated meanwhile.
			if(last_orientation!=getResources().getConfiguration().orientation)
			{
				setRequestedOrientation(last_orientation==Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		super.onBackPressed();
	}
}
