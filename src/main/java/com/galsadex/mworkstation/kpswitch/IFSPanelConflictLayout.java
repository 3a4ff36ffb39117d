package com.galsadex.mworkstation.kpswitch;

import android.view.Window;

/**
 * Panel are conflicting layouts with Keyboard.<br/>
 */
public interface IFSPanelConflictLayout {
    /**
     * record keyboard height Status .
     * 
     * @param window
     */
    void recordKeyboardStatus(Window window);
}
