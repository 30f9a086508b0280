package com.dallevex.mcfloat.floatwindow;

/**
 * State of the item panel that other panels may ask to refresh; refresh2() closes the main window
 * after the refresh.
 */
public interface ItemPanelState {
    void refresh2();
}
