package com.dallevex.mcfloat.floatwindow;

/**
 * State of the item panel; other panels call closeWindow() to close the main window.
 */
public interface ItemPanelState {
    void closeWindow();
}
