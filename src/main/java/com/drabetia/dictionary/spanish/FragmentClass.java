/*
 * Base fragment that the app's screens extend. Once the activity exists, it records screen facts
 * and keeps them current on configuration and multi-window changes. It also wraps shared helpers
 * for the keyboard, toolbar titles, analytics and app indexing. The size fields and isLarge mean
 * nothing until onActivityCreated has run, and checkScreenWidth builds on the values it stores.
 * The pause flag set in onPause blocks the keyboard helpers, and onDestroy releases the root view
 * so later title and toolbar calls do nothing.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FragmentClass extends Fragment {
    protected final String TAG = "ec-dict";
    protected View parent_view;
    /**
     * Both start false in onCreate and become true in onActivityCreated only when the matching
     * marker layout inflates for the current configuration.
     */
    protected boolean isLarge,isLarge2;
    /**
     * Pixel size and density of the default display, taken in onActivityCreated and
     * onConfigurationChanged; checkScreenWidth may overwrite the two sizes with a reduced tablet
     * landscape area.
     */
    protected float screen_w,screen_h,screenDensity;
    /**
     * Cleared in onActivityCreated when Play services report disabled, invalid or missing; any
     * other result leaves it true.
     */
    protected boolean support_google_play=true;
    /**
     * Multi-window state; while it is true, isLandscape reports false whatever the orientation.
     */
    protected boolean isWindow=false;
    protected boolean pause;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /**
         * 建立元件
         * */

        super.onCreate(savedInstanceState);
        SharedClass.appendLog("Fragment onCreate");
        isLarge=false;
        isLarge2=false;
        // pause starts false here. onPause sets it true; subclasses read it in onResume and clear
        // it at the end of their onResume (MainFragment, SearchFragment, SuggestionFragment).
        pause=false;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {

        SharedClass.appendLog("Fragment onStop");
        super.onStop();
    }

    @Override
    public void onPause() {

        SharedClass.appendLog("Fragment Pause");
        super.onPause();
        // Set after super.onPause so that openKeyboard and openKeyboard2 stop short while the
        // fragment is paused.
        pause=true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SharedClass.appendLog("Fragment onSaveInstanceState");
    }

    @Override
    public void onDestroy() {

        SharedClass.appendLog("Fragment onDestroy");
        // Drawables are unbound from the root view before the reference is dropped; with
        // parent_view null, setTitle(String), setActionBar and setActionBar(Toolbar) return
        // without doing anything.
        SharedClass.unbindDrawables(parent_view);
        parent_view=null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isInMultiWindowMode exists only from API 24, so older devices are always treated as full
        // screen.
        if(Build.VERSION.SDK_INT>=24&&getActivity().isInMultiWindowMode())
        {
            isWindow=true;
        }
        else
        {
            isWindow=false;
        }
        // The presence of these layouts marks tablet-sized screens
        try {
            // Inflation throws when no variant of the layout matches the current configuration, so
            // a successful inflate alone sets the flag and the empty catch leaves it false.
            View temp2=getActivity().getLayoutInflater().inflate(R.layout.large,null);
            if(temp2!=null) {
                isLarge = true;
            }
        }
        catch (Exception ex)
        {
        }
        try {
            View temp2=getActivity().getLayoutInflater().inflate(R.layout.large2,null);
            if(temp2!=null) {
                isLarge2 = true;
            }
        }
        catch (Exception ex)
        {
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screen_w=(displaymetrics.widthPixels*1.0f);
        screen_h=(displaymetrics.heightPixels*1.0f);
        screenDensity=displaymetrics.density;
        // The availability check is made once per compared result, so up to three calls happen
        // here.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity())==ConnectionResult.SERVICE_DISABLED
                ||GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity())==ConnectionResult.SERVICE_INVALID
                ||GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity())==ConnectionResult.SERVICE_MISSING)
        {
            support_google_play=false;
        }
    }
    protected  String  getShareLink() {
        return SharedClass.getShareLink(getActivity());
    }
    /**
     * For tablet layouts in landscape, replaces the stored size with a reduced area: height is 90%
     * of the shorter display side and width 75% of the longer, truncated to whole pixels. A
     * 2560x1600 display gives 1920x1440. In every other case the stored values stay as they were.
     * Each call starts from fresh metrics, so repeated calls do not shrink the result further.
     */
    protected void checkScreenWidth()
    {
        if(getActivity()==null)
        {
            return;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        float screen_width=(screen_w*1.0f);
        float screen_height=(screen_h*1.0f);
        if(isLarge == true)
        {
            if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            {
                screen_height=(int)(Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels)*0.9);
                screen_width=(int)(Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels)*0.75);
            }
        }
        screen_w=screen_width;
        screen_h=screen_height;
    }
    protected void checkScreenWidth2()
    {
        if(getActivity()==null)
        {
            return;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        float screen_width=(screen_w*1.0f);
        screen_w=screen_width;
    }

    /**
     * Returns true only for a landscape configuration outside multi-window mode; with no attached
     * activity it returns false.
     */
    protected boolean isLandscape() {
        if(getActivity()==null)
            return false;
        if(isWindow==true)
            return false;
        return getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE;

    }
    protected void startAppIndexing(String a, String b)
    {
        try {
            SharedClass.startAppIndexing(getActivity(), a, b);
        }
        catch (Exception ex)
        {
            SharedClass.appendLog(ex);
        }
    }
    protected void endAppIndexing(String a, String b)
    {
        try {
            SharedClass.endAppIndexing(getActivity(), a, b);
        }
        catch (Exception ex)
        {
            SharedClass.appendLog(ex);
        }
    }

    protected boolean checkInternetConnection() {
        return SharedClass.checkInternetConnection(getActivity());
    }



    /**
     * Null when the fragment is detached; the cast requires the host to be an AppCompatActivity.
     */
    protected ActionBar getActionBar()
    {
        if(getActivity()==null)
        {
            return null;
        }
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }
    /**
     * Re-applies whatever title the support action bar currently shows, through setTitle(String).
     */
    protected void setTitle()
    {
        if(getActivity()==null)
        {
            return;
        }
        ActionBar temp=((AppCompatActivity)getActivity()).getSupportActionBar();
        if(temp!=null)
        {
            setTitle(temp.getTitle().toString());
        }
    }
    /**
     * Sets the activity title, then the first title holder found in the root view: the collapsing
     * toolbar, then the toolbar, then the basic toolbar, and only if none exists, the support
     * action bar. Just one of these receives the title. Nothing happens before parent_view is set
     * or after onDestroy clears it.
     */
    protected void setTitle(String a)
    {
        if(parent_view==null)
        {
            return;
        }
        if(getActivity()==null)
        {
            return;
        }
        getActivity().setTitle(a);
        if(parent_view.findViewById(R.id.collapsing_toolbar_basic)!=null)
        {
            ((CollapsingToolbarLayout)parent_view.findViewById(R.id.collapsing_toolbar_basic)).setTitle(a);
        }
        else if(parent_view.findViewById(R.id.toolbar)!=null)
        {
            ((Toolbar)parent_view.findViewById(R.id.toolbar)).setTitle(a);
        }
        else if(parent_view.findViewById(R.id.toolbar_basic)!=null)
        {
            ((Toolbar)parent_view.findViewById(R.id.toolbar_basic)).setTitle(a);
        }
        else if(getActionBar()!=null) {
            getActionBar().setTitle(a);
        }
    }
    /**
     * Uses the layout's toolbar view and does nothing when the root view or that toolbar is
     * absent.
     */
    protected void setActionBar()
    {
        if(getActivity()==null)
        {
            return;
        }
        if(parent_view==null)
            return;
        if(parent_view.findViewById(R.id.toolbar)==null)
            return;
        setActionBar((Toolbar)parent_view.findViewById(R.id.toolbar));
    }
    /**
     * Installs the toolbar as the support action bar, then calls setTitle() so the action bar's
     * current title is pushed to the activity and the layout's title views.
     */
    protected void setActionBar(Toolbar a)
    {
        if(getActivity()==null)
        {
            return;
        }
        if(parent_view==null)
            return;
        ((AppCompatActivity)getActivity()).setSupportActionBar(a);
        setTitle();
    }

    /**
     * Unlike openKeyboard, this returns before touching focus while paused, so a paused fragment
     * keeps its current focus.
     */
    protected  void openKeyboard2(View focus)
    {
        if(focus==null)
            return;
        if(getActivity()==null)
            return;
        if(pause==true)
            return;
        focus.clearFocus();
        focus.requestFocus();
        InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focus,InputMethodManager.SHOW_FORCED);
    }
    /**
     * Opens the soft keyboard for the given view.
     */
    protected void openKeyboard(View focus){
        if(focus==null)
            return;
        if(getActivity()==null)
            return;
        // Focus is cleared even while paused, so the view loses focus although no keyboard is
        // requested.
        focus.clearFocus();
        if(pause==true)
            return;
        focus.requestFocus();
        InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to stay open until it is hidden explicitly, for
        // example by hideKeyboard.
        imm.showSoftInput(focus,InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard using the window token of the view the activity currently focuses,
     * falling back to the given view when nothing is focused, and clears focus on whichever view
     * it used.
     */
    protected void hideKeyboard(View focus){
        // Check if no view has focus:
        if(focus==null)
            return;
        if(getActivity()==null)
            return;
        InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getActivity().getCurrentFocus()==null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
        else
        {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            getActivity().getCurrentFocus().clearFocus();
        }
    }


    protected void slideInTransition()
    {
        SharedClass.slideInTransition(getActivity());
    }
    protected void slideOutTransition()
    {
        SharedClass.slideOutTransition(getActivity());
    }
    protected boolean isExist(String a) {
        return SharedClass.isExist(a, getActivity());
    }
    protected void sendScreenView() {
        sendScreenView(getClass().getSimpleName());
    }
    /**
     * Logs a VIEW_ITEM analytics event naming the screen, with _Tablet appended on large layouts,
     * so Search is sent as Search_Tablet. Any exception is swallowed.
     */
    protected void sendScreenView(String name) {
        try {
            String temp=name;
            if(isLarge==true)
            {
                temp+="_Tablet";
            }
            Bundle param = new Bundle();
            param.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"screen");
            param.putString(FirebaseAnalytics.Param.ITEM_NAME,temp);

            FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM,param);
            SharedClass.appendLog(temp+"sent tracker ");
        } catch (Exception e) {
        }
    }
    /**
     * Sends a custom event named "event" with category, action and label as string parameters; the
     * overload below adds a long value. Exceptions are swallowed so analytics does not interrupt
     * the caller.
     */
    protected void sendTrackerEvent(String category, String action,String label) {
        try {
            Bundle param = new Bundle();
            param.putString("category",category);
            param.putString("action",action);
            param.putString("label",label);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("event",param);
            SharedClass.appendLog(getClass().getSimpleName()+"sent tracker "+category+"|"+action+"|"+label);
        } catch (Exception e) {
        }
    }
    protected void sendTrackerEvent(String category, String action,String label,long value) {
        try {
            Bundle param = new Bundle();
            param.putString("category",category);
            param.putString("action",action);
            param.putString("label",label);
            param.putLong("value",value);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("event",param);
            SharedClass.appendLog(getClass().getSimpleName()+"sent tracker "+category+"|"+action+"|"+label+"|"+value);
        } catch (Exception e) {
        }
    }


    /*
	Override 函式
	*/
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Keeps isWindow current after onActivityCreated, since isLandscape reads it.
        isWindow=isInMultiWindowMode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        SharedClass.appendLog("onConfigurationChanged fragment "+isWindow);
        // Resets the size fields to raw display pixels, which undoes any checkScreenWidth
        // adjustment; checkScreenWidth must run again if the reduced area is wanted.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screen_w=(displaymetrics.widthPixels*1.0f);
        screen_h=(displaymetrics.heightPixels*1.0f);
        screenDensity=displaymetrics.density;

    }

    /**
     * Callback through which a host receives a Uri from a fragment; nothing in this class calls
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
