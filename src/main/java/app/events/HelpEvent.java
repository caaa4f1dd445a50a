package app.events;

/**
 * Posted when a help text is to be shown.
 */
public class HelpEvent {
    /** String resource of the title. */
    public final int titleId;

    /** String resource of the text. */
    public final int bodyId;

    public HelpEvent(int titleId, int bodyId) {
        this.titleId = titleId;
        this.bodyId = bodyId;
    }
}
