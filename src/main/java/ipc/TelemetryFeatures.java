package ipc;

import b3.c_2;

public final class TelemetryFeatures {

    public static final c_2 clientTelemetry = new c_2("CLIENT_TELEMETRY", 1L);

    /**
     * Lists every feature declared in this class; a new feature belongs in this array too.
     */
    public static final c_2[] allFeatures = new c_2[] {
            clientTelemetry,
    };
}
