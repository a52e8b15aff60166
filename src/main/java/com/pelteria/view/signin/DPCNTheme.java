/*
 * Extends the default theme with two extra colors, colorL and colorDeferred.
 */
package com.pelteria.view.signin;

/**
 * Festival style.
 */
public class DPCNTheme extends DPBaseTheme {

    public int colorL() {
        return 0xEE888888;
    }

    public int colorDeferred() {
        return 0x50B48172;
    }
}
