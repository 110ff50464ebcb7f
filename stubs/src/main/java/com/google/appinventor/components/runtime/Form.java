// Stand-in for App Inventor's runtime (the host program), with only what this project calls.
package com.google.appinventor.components.runtime;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A screen: its content is a vertical layout of the components created on it. */
public class Form extends Activity implements ComponentContainer {
    // Indexed by ActivityInfo's SCREEN_ORIENTATION_* values; -1 is "unspecified".
    private static final List<String> ORIENTATIONS =
            Arrays.asList("landscape", "portrait", "user", "behind", "sensor", "nosensor");

    private final List<OnResumeListener> onResumeListeners = new ArrayList<>();
    private final List<OnStopListener> onStopListeners = new ArrayList<>();
    private final List<OnDestroyListener> onDestroyListeners = new ArrayList<>();
    private LinearLayout content;
    private boolean showStatusBar = true;
    private boolean titleVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
    }

    static void add(ViewGroup layout, AndroidViewComponent component) {
        layout.addView(component.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public Activity $context() {
        return this;
    }

    @Override
    public Form $form() {
        return this;
    }

    @Override
    public void $add(AndroidViewComponent component) {
        add(content, component);
    }

    /** A screen overrides this as its blocks' event handlers. */
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
        return false;
    }

    public void registerForOnResume(OnResumeListener listener) {
        onResumeListeners.add(listener);
    }

    public void registerForOnStop(OnStopListener listener) {
        onStopListeners.add(listener);
    }

    public void registerForOnDestroy(OnDestroyListener listener) {
        onDestroyListeners.add(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (OnResumeListener listener : onResumeListeners) listener.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (OnStopListener listener : onStopListeners) listener.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (OnDestroyListener listener : onDestroyListeners) listener.onDestroy();
    }

    public boolean ShowStatusBar() {
        return showStatusBar;
    }

    public void ShowStatusBar(boolean show) {
        showStatusBar = show;
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean TitleVisible() {
        return titleVisible;
    }

    public void TitleVisible(boolean visible) {
        titleVisible = visible;
        ActionBar actionBar = getActionBar();
        if (actionBar == null) return;
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    public String ScreenOrientation() {
        int orientation = getRequestedOrientation();
        // Android orientation codes above 5, such as sensorLandscape, read back as unspecified in
        // this stub, while App Inventor returns their names.
        return orientation >= 0 && orientation < ORIENTATIONS.size() ? ORIENTATIONS.get(orientation) : "unspecified";
    }

    /** Any name other than those above leaves the orientation unspecified. */
    public void ScreenOrientation(String orientation) {
        // In this stub, names such as sensorLandscape or reversePortrait become -1 without notice,
        // while App Inventor accepts those names and reports an error for one it does not know.
        setRequestedOrientation(ORIENTATIONS.indexOf(orientation));
    }
}
