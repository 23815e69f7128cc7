/*
 * Scan button data with a parameter name, a single-scan flag and a scan count limit.
 */
package de.rentevia.fia.dataobject.widget;

public class ScanButtonData extends AbstractButtonData
{
    public final String widgetType = "ScanButton";
    
    public String paramName;
    public boolean singleScan = false;
    /**
     * The default of Integer.MAX_VALUE sets no practical cap.
     */
    public int maxScanCount = Integer.MAX_VALUE;
}
