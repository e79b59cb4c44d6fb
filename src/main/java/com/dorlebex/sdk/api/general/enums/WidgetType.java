/*
 * Maps each widget kind to the lowercase string used for it; the panel is currently the only kind.
 */
package com.dorlebex.sdk.api.general.enums;

public enum WidgetType {
    WIDGET_TYPE_PANEL("panel");

    private final String mStringValue;

    WidgetType(String stringValue) {
        mStringValue = stringValue;
    }

    public String getStringValue() {
        return mStringValue;
    }
}
