/*
 * Fixed feature flags in one shared instance, all three switched on, together with a per-site enum
 * of reception modes. The constructor is private and the fields are final, so the flags cannot
 * change after construction and callers only read them.
 */
package device;

/**
 * What the app offers at the site it is built for (31101411): the theme's flags and, per site,
 * how arrival reception works.
 */
public final class ThemeCatalog {

    /**
     * The only instance. Its argument order is enabled, available, firstVerification.
     */
    public static final ThemeCatalog instance = new ThemeCatalog(true, true, true);

    private final boolean enabled;
    private final boolean available;
    private final boolean firstVerification;

    private ThemeCatalog(boolean enabled, boolean available, boolean firstVerification) {
        this.enabled = enabled;
        this.available = available;
        this.firstVerification = firstVerification;
    }

    /** The site's theme is on: version check through the app's API, welcome without arrival push. */
    public boolean isEnabled() {
        return enabled;
    }

    /** The site greets a patient who arrives within its geofence. */
    public boolean isAvailable() {
        return available;
    }

    /** Identity verification starts with the first flow (SMSVerification_01) rather than the third. */
    public boolean useFirstVerification() {
        return firstVerification;
    }

    /**
     * Arrival reception per site; the constant's name without "R" is the site code. Reception is
     * automatic or semi-automatic, at the hospital, ward, floor or department.
     */
    public enum DeviceProfile {
        /**
         * Arguments follow the constructor order: auto, semiAuto, hospital, ward, dept, floor.
         * This site receives patients automatically at hospital level, with every other mode off.
         */
        R31101411(true, false, true, false, false, false);

        private final boolean auto;
        private final boolean semiAuto;
        private final boolean hospital;
        private final boolean ward;
        private final boolean dept;
        private final boolean floor;

        /**
         * A new site needs a constant that gives all six flags in this order, with dept before
         * floor. Nothing checks that auto and semiAuto exclude each other.
         */
        DeviceProfile(boolean auto, boolean semiAuto, boolean hospital, boolean ward, boolean dept, boolean floor) {
            this.auto = auto;
            this.semiAuto = semiAuto;
            this.hospital = hospital;
            this.ward = ward;
            this.dept = dept;
            this.floor = floor;
        }

        public boolean isAuto() {
            return auto;
        }

        public boolean isSemiAuto() {
            return semiAuto;
        }

        public boolean isHospital() {
            return hospital;
        }

        public boolean isWard() {
            return ward;
        }

        public boolean isDept() {
            return dept;
        }

        public boolean isFloor() {
            return floor;
        }
    }
}
