// Stand-in for App Inventor's runtime (the host program), with only what this project calls.
package com.google.appinventor.components.annotations;

public @interface DesignerProperty {
    String defaultValue() default "";
    String editorType() default "string";
}
