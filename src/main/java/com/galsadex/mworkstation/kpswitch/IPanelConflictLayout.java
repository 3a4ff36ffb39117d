package com.galsadex.mworkstation.kpswitch;

/**
 * Panel are confli7cting layouts with Keyboard.<br/>
 */
public interface IPanelConflictLayout {

    /**
     * * @return true if this panel is currently showing
     */
    boolean isVisible();

    /**
     * show the panel.
     */
    void handleShow();

    /**
     * hide the panel.
     */
    void handleHide();

    /**
     * check if keyboard is active
     * 
     * @return true if keyboard if activated
     */
    boolean isKeyboardShowing();

    /**
     * ignore the default recommend height of panel
     * 
     * @param ignore
     *            ignore if true
     */
    void setIgnoreRecommendHeight(boolean ignore);
}
