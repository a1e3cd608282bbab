package app.ads;

/**
 * The ad a screen asks for: its kind and the ad unit that serves it.
 */
public class AdConfig {

    /** The kind of ad; ViewFormulaActivity asks for 2, its banner. */
    public final int format;
    /**
     * Not set by the constructor; the init listener passes it unchanged to loadBanner.
     */
    public String adUnitId;

    public AdConfig(int format) {
        this.format = format;
    }
}
