/*
 * Receives clicks on panel items, with the item and its adapter position.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.structure.ContentItem;

public interface PanelViewListener {

    void onItemClick(ContentItem contentItem, int position);
}
