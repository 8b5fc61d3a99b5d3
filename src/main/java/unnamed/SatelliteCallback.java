/*
 * Listener for satellite updates: a count, a signal strength and a state. The last two arrive as
 * small value holders whose constructor fixes one final field, while the other fields are filled
 * in afterwards through setters.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface SatelliteCallback {
    public static final class SatelliteState {
        public final int state;
        /**
         * Null until setOperatorName is called, so toString can show a null name.
         */
        public String operatorName;

        public SatelliteState(int state) {
            this.state = state;
        }

        public final void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        @Override
        @NonNull
        public final String toString() {
            return com.amap.api.services.a.wd.a(new StringBuilder("SatelliteState{mState=").append(this.state)
                    .append(", mOperatorName='"), this.operatorName, "'}");
        }
    }

    void onSatelliteCount(int i);

    void onSignalStrength(SignalStrength signalStrength);

    void onSatelliteState(SatelliteState satelliteState);

    /**
     * Keeps the single strength fixed from construction, while rssi and snr can be changed after
     * the object is built.
     */
    public static final class SignalStrength {
        public final int singleStrength;
        /**
         * rssi and snr stay at 0 until their setters run, so a 0 may simply mean the value was
         * never set.
         */
        public int rssi;
        public int snr;

        public SignalStrength(int singleStrength) {
            this.singleStrength = singleStrength;
        }

        public final void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public final void setSnr(int snr) {
            this.snr = snr;
        }

        @Override
        @NonNull
        public final String toString() {
            return com.amap.api.services.a.cw.a(new StringBuilder("SatelliteSignalStrength{mSingleStrength=")
                    .append(this.singleStrength).append(", mRssi=").append(this.rssi).append(", mSnr="), this.snr, '}');
        }
    }
}
