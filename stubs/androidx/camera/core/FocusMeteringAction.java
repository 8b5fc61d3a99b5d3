package androidx.camera.core;

/**
 * Stand-in for CameraX's FocusMeteringAction: focus and metering on one point.
 */
public final class FocusMeteringAction {
    public final MeteringPoint point;

    FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public static final class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        /**
         * Only the point is kept here; CameraX's builder also sets AF, AE and AWB metering modes
         * and a 5-second auto-cancel by default.
         */
        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
