// Stand-in for App Inventor's runtime (the host program), with only what this project calls.
package com.google.appinventor.components.annotations;

public @interface DesignerComponent {
    int version();
    String description() default "";
    com.google.appinventor.components.common.ComponentCategory category();
    boolean nonVisible() default false;
    String iconName() default "";
}
