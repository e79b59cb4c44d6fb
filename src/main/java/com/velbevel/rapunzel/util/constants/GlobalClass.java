/*
 * Static screen values shared by all pages. getScallingFactor maps the 1024-px design width onto
 * the real screen width.
 */
package com.velbevel.rapunzel.util.constants;

/**
 * Values PageActivity sets at start for every page.
 */
public class GlobalClass {

    /**
     * Books are designed for a screen 1024 px wide.
     */
    private static final float DESIGN_WIDTH = 1024f;

    /** The last page position PagesAdapter built. */
    public static int currentPage;
    /** The folder holding one folder per downloaded book, ending with "/". */
    public static String DOWNLOAD_ROOT;
    /** The screen width in pixels. */
    public static int RESULT_X;

    public static float getScallingFactor() {
        // Float division: a 768-px screen gives 0.75. Before RESULT_X is set it is 0, so every
        // scaled value is 0.
        return RESULT_X / DESIGN_WIDTH;
    }
}
