package org.solmerio.lib.commons.js_export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a type whose TypeScript counterpart is generated for the UI. */
@Target(ElementType.TYPE)
public @interface ExportToTypeScript {
}
