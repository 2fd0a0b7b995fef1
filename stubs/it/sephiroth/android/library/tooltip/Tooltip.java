// Stand-in for the sephiroth Tooltip library (not served here): its callers only name the side of
// the anchor a tip goes on (utilities.TooltipHelper shows the tip itself).
package it.sephiroth.android.library.tooltip;

public final class Tooltip {

    public enum Gravity {
        TOP, BOTTOM, RIGHT
    }
}
