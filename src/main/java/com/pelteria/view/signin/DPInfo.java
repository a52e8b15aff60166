package com.pelteria.view.signin;

/**
 * Date information.
 */
public class DPInfo {

    /**
     * Specially for the Chinese
     */
    public String strF;
    /**
     * Specially for the Chinese
     */
    public String strG;
    /**
     * Drawing weekend style
     */
    public boolean isWeekend;
    /**
     * Draw holiday style
     */
    public boolean isHoliday;
    /**
     * Draw the style that delays working
     */
    public boolean isDeferred;
    /**
     * Drawing festival style.
     */
    public boolean isFestival;
    /**
     * Specially for the Chinese
     */
    public boolean isSolarTerms;
    /**
     * Drawing today style
     */
    public boolean isToday;
    /**
     * Draw the top decoration
     */
    public boolean isDecorT;
    /**
     * Draw the left decoration
     */
    public boolean isDecorL;
    /**
     * Draw the right decoration
     */
    public boolean isDecorR;
    /**
     * Draw the background decoration
     */
    public boolean isDecorBG;
    /**
     * Draw top left decoration.
     */
    public boolean isDecorTL;
    /**
     * Draw top right decoration.
     */
    public boolean isDecorTR;
}
