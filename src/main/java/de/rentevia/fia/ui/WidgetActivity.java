/*
 * Shows a view described by a ViewData taken from saved state or the intent, which renderView
 * builds either as one WidgetsFragment tagged "1" or, when the view has no direct widgets, as a
 * tab host with one WidgetsFragment per tab tagged with the tab id. getWidgets finds those
 * fragments again by tag, and the widgets it returns receive activity results and post-resume
 * calls and supply extra call parameters. It also shows an up button driven by the view's
 * upNavAction and uses a gesture filter that turns a left swipe into back navigation.
 */
package de.rentevia.fia.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import de.rentevia.fia.App;
import de.rentevia.fia.CallHandler;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.dataobject.widget.AbstractButtonData;
import de.rentevia.fia.dataobject.widget.TabData;
import de.rentevia.fia.dataobject.widget.WidgetData;
import de.rentevia.fia.ui.widget.AbstractButtonWidget;
import de.rentevia.fia.ui.widget.ActionButtonWidget;
import de.rentevia.fia.ui.widget.ParameterChargedWidget;
import de.rentevia.fia.ui.widget.ResultWidget;
import de.rentevia.fia.ui.widget.Widget;
import de.rentevia.fia.ui.widget.WidgetsFragment;
import de.rentevia.fia.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class WidgetActivity extends QueueableActivity implements
        SimpleGestureFilter.SimpleGestureListener {

    public static final String EXTRA_KEY_VIEW_DATA = "viewData";

    public Map<Class<?>, Object> listeners = new HashMap<>();

    protected ViewData viewData = null;

    private SimpleGestureFilter detector;

    /**
     * View tags searched for in the whole window by GetActionButtonWidget, GetActionButton and
     * GetActionButtonListener.
     */
    public final String ACTION_BUTTON_ID = "action_bttn";
    public final String ACTION_BUTTON_WIDGET_ID = "action_bttn_widget";
    public final String ACTION_BUTTON_LISTENER = "action_bttn_listener";
    public String mActionButtonListenerId = "";

    @Override
    @SuppressLint("NewApi")
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create the view object
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_VIEW_DATA)) {
            setViewData((ViewData) savedInstanceState.get(EXTRA_KEY_VIEW_DATA));
        } else {
            setViewData((ViewData) getIntent().getSerializableExtra(EXTRA_KEY_VIEW_DATA));
        }



        // init action bar icon
        if (viewData != null && !TextUtils.isEmpty(viewData.upNavAction)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // swipe detector
        detector = new SimpleGestureFilter(this, this);
        // Lets the window draw the system bar backgrounds; the flag exists only from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

    }

    /**
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the whole ViewData, which onCreate prefers over the intent extra when the
        // activity is recreated.
        savedInstanceState.putSerializable(EXTRA_KEY_VIEW_DATA, viewData);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Only reached via the up arrow, which onCreate enables only when upNavAction is set.
            Logger.debug("nav up to: " + viewData.upNavAction);
            CallHandler.call(viewData.upNavAction, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setViewData(ViewData viewData) {
        this.viewData = viewData;
    }

    public void renderView() {
        // render the view
        if (!App.getApp().getCache().containsKey("jumpTo")) {
            setTitle(viewData.title);

            ViewGroup wrapper = (ViewGroup) findViewById(R.id.wrapper);

            try {
                // remove old view
                wrapper.removeAllViews();

                // No direct widgets means the view is tabbed and viewData.tabs supplies the
                // content; otherwise all widgets go into one fragment.
                if (viewData.widgets.size() <= 0) {
                    // build tabs
                    Logger.verbose("render tabs");

                    final FragmentTabHost tabHost = new FragmentTabHost(this);
                    tabHost.setId(android.R.id.tabhost);
                    tabHost.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    LinearLayout ll = new LinearLayout(this);
                    // The tab bar above the content, as the layout setup would build.
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    TabWidget tw = new TabWidget(this);
                    tw.setId(android.R.id.tabs);
                    tw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll.addView(tw);

                    // fake
                    FrameLayout tabsFake = new FrameLayout(this);
                    // TabHost requires a view with android.R.id.tabcontent; this one is sized 0 by
                    // 0 because the fragments go into the container whose id is passed to setup.
                    tabsFake.setId(android.R.id.tabcontent);
                    tabsFake.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                    ll.addView(tabsFake);

                    // real
                    FrameLayout tabs = new FrameLayout(this);
                    tabs.setId(45678422);
                    tabs.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    ll.addView(tabs);

                    // Attached before setup, so setup finds these views and builds none of its own.
                    tabHost.addView(ll);

                    // id of the real tab content container
                    tabHost.setup(this, getSupportFragmentManager(), 45678422);

                    // Each tab gets its own WidgetsFragment, which FragmentTabHost tags with the
                    // tab id, the tag getWidgets uses to find it later.
                    for (TabData tabData : viewData.tabs) {
                        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabData.id).setIndicator(tabData.title);

                        Bundle bundle = createBundleForWidgetsFragment(tabData.widgets);

                        tabHost.addTab(tabSpec, WidgetsFragment.class, bundle);
                    }

                    tabHost.setCurrentTab(0);
                    wrapper.addView(tabHost);
                } else {
                    // build widgets

                    // create the fragment with args
                    WidgetsFragment widgetsFragment = new WidgetsFragment();
                    Bundle bundle = createBundleForWidgetsFragment(viewData.widgets);
                    widgetsFragment.setArguments(bundle);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The tag "1" is the name getWidgets uses to look this fragment up again.
                    fragmentTransaction.add(wrapper.getId(), widgetsFragment, "1");
                    fragmentTransaction.commit();
                }

            } catch (RuntimeException e) {
                // Any failure while building the view is reported and the activity closes rather
                // than showing a partial screen.
                Logger.error("Can not render the requested view!", e);
                App.getApp().handleExcpetion(e, this);
                finish();
            }
        }
    }

    /**
     * The list must be Serializable at runtime or the cast throws ClassCastException;
     * WidgetsFragment gets it under the key "widgets".
     */
    protected Bundle createBundleForWidgetsFragment(List<WidgetData> widgets) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("widgets", (Serializable) widgets);
        return bundle;
    }

    /**
     * Collects widgets from the fragment tagged "1" and from each tab fragment tagged with its tab
     * id. Fragments not yet created, or without a view since another tab is shown, are skipped, so
     * the result may be empty.
     */
    public List<Widget<?>> getWidgets() {
        List<Widget<?>> widgets = new Vector<Widget<?>>();

        WidgetsFragment fragment1 = ((WidgetsFragment) getSupportFragmentManager()
                .findFragmentByTag("1"));
        if (fragment1 != null) {
            widgets.addAll(fragment1.getWidgets());
        }

        if (viewData != null) {
            if (viewData.tabs != null) {
                for (TabData tabData : viewData.tabs) {
                    WidgetsFragment f = (WidgetsFragment) getSupportFragmentManager()
                            .findFragmentByTag(tabData.id);
                    if (f != null && f.getView() != null) {
                        widgets.addAll(f.getWidgets());
                    }
                }
            }
        }

        return widgets;
    }

    @Override
    public Map<String, String> getAdditionalParameters() {
        // Later widgets overwrite equal keys of earlier ones: fragment "1" comes first, then tabs
        // in viewData.tabs order, so if two widgets both give "x", the one in the later tab wins.
        Map<String, String> params = super.getAdditionalParameters();
        List<Widget<?>> widgets = getWidgets();
        for (Widget<?> widget : widgets) {
            if (widget instanceof ParameterChargedWidget) {
                params.putAll(((ParameterChargedWidget) widget).getParameters());
            }
        }
        return params;
    }

    @Override
    public void reload() {
        super.reload();
        // The base reload is empty, so dropping viewData is the whole effect; getWidgets then
        // skips the tab fragments.
        viewData = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result-aware widgets see the result before the base activity handles it; widgets in tabs
        // without a view are not reached.
        List<Widget<?>> widgets = getWidgets();
        for (Widget<?> widget : widgets) {
            if (widget instanceof ResultWidget) {
                ((ResultWidget) widget).onActivityResult(requestCode, resultCode, intent);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onPostResume() {
        // Widgets implementing ResultWidget are told of the resume before the base class runs its
        // post-resume work.
        List<Widget<?>> widgets = getWidgets();
        for (Widget<?> widget : widgets) {
            if (widget instanceof ResultWidget) {
                ((ResultWidget) widget).onPostResume();
            }
        }

        super.onPostResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide animation applies to this closing transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public ActionButtonWidget GetActionButtonWidget(){
        // Searches the whole window's view tree for the tagged view and returns null if none
        // carries the tag; the cast throws if a view of another type carries it.
        return (ActionButtonWidget)getWindow().getDecorView().getRootView().findViewWithTag(ACTION_BUTTON_WIDGET_ID);
    }

    public ImageButton GetActionButton(){
        return (ImageButton)getWindow().getDecorView().getRootView().findViewWithTag(ACTION_BUTTON_ID);
    }

    public AbstractButtonWidget<AbstractButtonData> GetActionButtonListener(){
        return (AbstractButtonWidget<AbstractButtonData>) getWindow().getDecorView().getRootView().findViewWithTag(ACTION_BUTTON_LISTENER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // The filter sees every touch first, but its result does not decide whether the event is
        // consumed; normal dispatch does.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            // A swipe to the left goes back. All other directions are ignored.
            case SimpleGestureFilter.SWIPE_LEFT:
                 super.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDoubleTap() {
    }
}
