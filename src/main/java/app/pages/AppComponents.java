package app.pages;

import agi.framework.app.AGIApplication;

/**
 * The navigation settings the survey planner builds routes with.
 */
public class AppComponents {

    private static AppComponents instance = null;

    protected AppComponents() {
    }

    public static AppComponents getInstance() {
        if (instance == null) {
            instance = new AppComponents();
        }
        return instance;
    }

    /**
     * The turning radius the course builders plan with.
     */
    public double getTurningRadius() {
        return AGIApplication.vmLocator.getNavSettings().getMinimumTurningRadius();
    }

    /**
     * The length a survey line drawn by gesture gets: the electrode span plus the cable padding.
     */
    public float getGestureLineLength() {
        return AGIApplication.vmLocator.getNavSettings().getCableLength();
    }
}
