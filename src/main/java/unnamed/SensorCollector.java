/*
 * Registers this object with SensorManager for the accelerometer, gyroscope and magnetic-field
 * sensors, then forwards each reading to one SensorListener, sorted by sensor type. startListening
 * stores the listener and registers for the sensors. stopListening unregisters all of them and
 * clears the listener. Because the field is volatile and read once per event, a stop during
 * delivery can't null the listener between the check and the call.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度、陀螺仪与地磁传感器数据采集
 */
public class SensorCollector implements SensorEventListener {

    public interface SensorListener {
        void onAccelerometerChanged(float[] accelerometer);

        void onGyroscopeChanged(float[] gyroscope);

        void onMagneticChanged(float[] magnetic);
    }

    /**
     * The sensor types to register, all at normal delay; onSensorChanged dispatches on exactly
     * these three.
     */
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD};

    private final SensorManager sensorManager;
    private volatile SensorListener listener;

    public SensorCollector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** A device without one of the sensors just gives none of its data. */
    public void startListening(SensorListener listener) {
        // The listener is set before registering, so even the first event finds it.
        this.listener = listener;
        for (int type : TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stopListening() {
        // Drops every sensor this object was registered for. Any events still queued then find a
        // null listener and return.
        sensorManager.unregisterListener(this);
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorListener current = listener;
        if (current == null) {
            return;
        }
        // The values are copied because the platform may reuse an event's values array for later
        // events.
        float[] values = event.values.clone();
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                current.onAccelerometerChanged(values);
                break;
            case Sensor.TYPE_GYROSCOPE:
                current.onGyroscopeChanged(values);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                current.onMagneticChanged(values);
                break;
            // No other type is expected, since only the TYPES sensors are registered.
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
