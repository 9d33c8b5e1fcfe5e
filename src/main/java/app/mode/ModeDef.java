/*
 * Deprecated source-only annotation whose constants range from UNSET (-1) to SECOND (2).
 */
package app.mode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
@Retention(RetentionPolicy.SOURCE)
public @interface ModeDef {
    int UNSET = -1;
    int NONE = 0;
    int FIRST = 1;
    int SECOND = 2;
}
