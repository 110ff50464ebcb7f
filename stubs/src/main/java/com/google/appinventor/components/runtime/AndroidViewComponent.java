// Stand-in for App Inventor's runtime (the host program), with only what this project calls.
package com.google.appinventor.components.runtime;

import android.view.View;
import android.view.ViewGroup;

public abstract class AndroidViewComponent implements Component {
    protected final ComponentContainer container;

    protected AndroidViewComponent(ComponentContainer container) {
        this.container = container;
    }

    public abstract View getView();

    @Override
    public Form $form() {
        return container.$form();
    }

    /** LENGTH_FILL_PARENT fills the parent; other values are pixels. */
    public void Width(int width) {
        // Here -1 becomes Android's MATCH_PARENT, whereas in App Inventor it means automatic size.
        getView().getLayoutParams().width = width == LENGTH_FILL_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        getView().requestLayout();
    }

    public void Height(int height) {
        getView().getLayoutParams().height = height == LENGTH_FILL_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        getView().requestLayout();
    }
}
