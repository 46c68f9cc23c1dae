// Stand-in for the EGL helper library com.a.a.a: the kinds of texture program.
package com.a.a.a;

public enum h {
    TEXTURE_EXT
}
