/*
 * Lists the screen sides a panel can sit on.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

/**
 * The screen side a panel sits on.
 */
public enum PANEL_TYPE {
    TOP,
    LEFT,
    RIGHT,
    BOTTOM
}
