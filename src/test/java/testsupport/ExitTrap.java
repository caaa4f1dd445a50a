package testsupport;

import java.security.Permission;

/**
 * The app ends its process with System.exit (exit dialog, location check, crash relaunch). While
 * installed, an exit throws {@link Exit} instead, so the test sees it and the JVM keeps running.
 * Java 17's SecurityManager; install in the test, remove in a finally block.
 */
public final class ExitTrap extends SecurityManager {

  /** Thrown where the app calls System.exit. */
  public static final class Exit extends SecurityException {
    public final int status;

    Exit(int status) {
      super("System.exit(" + status + ")");
      this.status = status;
    }
  }

  @SuppressWarnings("removal")
  public static void install() {
    System.setSecurityManager(new ExitTrap());
  }

  @SuppressWarnings("removal")
  public static void remove() {
    System.setSecurityManager(null);
  }

  /** Runs the action and returns the exit it ended in, or null when it did not exit. */
  public static Exit run(Runnable action) {
    install();
    try {
      action.run();
      return null;
    } catch (RuntimeException e) {
      // a click handler may wrap it (e.g. the reflective android:onClick call)
      for (Throwable t = e; t != null; t = t.getCause())
        if (t instanceof Exit)
          return (Exit) t;
      throw e;
    } finally {
      remove();
    }
  }

  @Override
  public void checkPermission(Permission perm) {
  }

  @Override
  public void checkPermission(Permission perm, Object context) {
  }

  @Override
  public void checkExit(int status) {
    throw new Exit(status);
  }
}
