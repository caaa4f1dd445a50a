/*
 * Turns rotation-vector sensor events into azimuth, pitch and roll in degrees and passes them to
 * an optional listener. start registers the internal listener at game rate, and stop unregisters
 * it. Each event builds a rotation matrix, remaps its axes for the display's current rotation,
 * extracts the angles and wraps them into 0 to 360. The matrices and the orientation array are
 * shared fields that every event reuses.
 */
package app.telemetry;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationTracker {

    /**
     * Keeps the fractional part of angle/range, flooring negatives. For example, -30 with range
     * 360 gives div -0.083; (int)div - 1 is -1, so the result is 0.917 times 360, which is 330. An
     * exact negative multiple such as -360 yields 360 rather than 0.
     */
    public static float wrapAngle(float angle, float range) {
        float div = angle / range;
        return (div - (div >= 0f ? (int) div : (int) div - 1)) * range;
    }

    /**
     * Sixteen entries hold the 4x4 form that getRotationMatrixFromVector and remapCoordinateSystem
     * accept.
     */
    protected final float[] rotationMatrix = new float[16];
    protected final float[] remappedMatrix = new float[16];
    protected final float[] orientation = new float[3];

    protected Display display;
    protected SensorManager sensorManager;

    protected SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
                return;
            }

            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

            float[] mat;
            // The remap keeps the angles relative to the screen as it is held. At ROTATION_90,
            // device Y becomes the new X axis and device minus X becomes the new Y axis.
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    mat = rotationMatrix;
                    break;
                case Surface.ROTATION_90:
                    SensorManager.remapCoordinateSystem(rotationMatrix,
                            SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
                    SensorManager.getOrientation(remappedMatrix, orientation);
                    mat = remappedMatrix;
                    break;
                case Surface.ROTATION_180:
                    SensorManager.remapCoordinateSystem(rotationMatrix,
                            SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix);
                    SensorManager.getOrientation(remappedMatrix, orientation);
                    mat = remappedMatrix;
                    break;
                case Surface.ROTATION_270:
                    SensorManager.remapCoordinateSystem(rotationMatrix,
                            SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
                    SensorManager.getOrientation(remappedMatrix, orientation);
                    mat = remappedMatrix;
                    break;
                default:
                    mat = rotationMatrix;
            }

            // ROTATION_0 and any unlisted value use the unremapped matrix; this call sets the
            // final angles in every case.
            SensorManager.getOrientation(mat, orientation);

            // getOrientation returns radians between -pi and pi, so wrapping turns an azimuth of
            // -90 degrees into 270.
            float azimuth = wrapAngle((float) Math.toDegrees(orientation[0]), 360f);
            float pitch = wrapAngle((float) Math.toDegrees(orientation[1]), 360f);
            float roll = wrapAngle((float) Math.toDegrees(orientation[2]), 360f);

            dispatchOrientation(azimuth, pitch, roll);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };
    OrientationListener listener;

    public OrientationTracker(Context context) {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        initIdentity();
    }

    /**
     * With no listener set, the computed angles are dropped.
     */
    protected void dispatchOrientation(float azimuth, float pitch, float roll) {
        if (listener != null) {
            listener.onOrientationChanged(azimuth, pitch, roll);
        }
    }

    protected void initIdentity() {
        rotationMatrix[0] = 1f;
        rotationMatrix[4] = 1f;
        rotationMatrix[8] = 1f;
        rotationMatrix[12] = 1f;

        remappedMatrix[0] = 1f;
        remappedMatrix[4] = 1f;
        remappedMatrix[8] = 1f;
        remappedMatrix[12] = 1f;
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(sensorListener);
    }

    public interface OrientationListener {
        /**
         * Receives the new orientation of the device.
         *
         * @param azimuth The azimuth in degrees.
         * @param pitch The pitch in degrees.
         * @param roll The roll in degrees.
         */
        void onOrientationChanged(float azimuth, float pitch, float roll);
    }
}
