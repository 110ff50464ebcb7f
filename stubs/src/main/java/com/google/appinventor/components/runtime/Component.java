// Stand-in for App Inventor's runtime (the host program), with only what this project calls.
package com.google.appinventor.components.runtime;

/** A component lives on a form, which receives its events. */
public interface Component {
    int LENGTH_FILL_PARENT = -2;

    Form $form();
}
