/*
 * Carries one beacon configuration (URL, UUID, instance id, title text, start floor and welcome
 * term) as an immutable value. Construction goes through the nested builder: builder() hands out a
 * fresh mutable builder, its chained setters record values, and build() copies them into the final
 * fields of a new instance. The constructor is package-private, so code outside this package must
 * use the builder.
 */
package com.melvirio.mcare.new_framework.model;

public class BeaconInformation {
        private final String beaconUrl;
        private final String beaconUuid;
        private final String instanceId;
        private final String titleText;
        private final int startFloor;
        private final int welcomeTerm;

        /**
         * Assigns each argument as given, with no null or range check. A null URL or a negative
         * floor passes through unchanged.
         */
        BeaconInformation(String beaconUrl, String beaconUuid, String instanceId, String titleText, int startFloor, int welcomeTerm) {
                this.beaconUrl = beaconUrl;
                this.beaconUuid = beaconUuid;
                this.instanceId = instanceId;
                this.titleText = titleText;
                this.startFloor = startFloor;
                this.welcomeTerm = welcomeTerm;
        }

        public String getBeaconUrl() {
                return this.beaconUrl;
        }

        public String getBeaconUuid() {
                return this.beaconUuid;
        }

        public String getInstanceId() {
                return this.instanceId;
        }

        public int getStartFloor() {
                return this.startFloor;
        }

        public String getTitleText() {
                return this.titleText;
        }

        public int getWelcomeTerm() {
                return this.welcomeTerm;
        }

        /**
         * Each call returns a new, independent builder. Fields that are never set stay null for
         * the strings and 0 for startFloor and welcomeTerm.
         */
        public static BeaconInformationBuilder builder() {
                return new BeaconInformationBuilder();
        }

        @Override
        public String toString() {
                return "BeaconInformation(beaconUrl=" + this.getBeaconUrl() + ", beaconUuid=" + this.getBeaconUuid() + ", instanceId=" + this.getInstanceId() + ", titleText=" + this.getTitleText() + ", startFloor=" + this.getStartFloor() + ", welcomeTerm=" + this.getWelcomeTerm() + ")";
        }

        /**
         * Each setter overwrites one field and returns this, so calls chain. For example,
         * builder().titleText("A").startFloor(3).build() yields titleText "A", startFloor 3,
         * welcomeTerm 0 and null for the other strings.
         */
        public static class BeaconInformationBuilder {
                private String beaconUrl;
                private String beaconUuid;
                private String instanceId;
                private String titleText;
                private int startFloor;
                private int welcomeTerm;

                /**
                 * Package-private, so code outside this package gets a builder only through
                 * BeaconInformation.builder().
                 */
                BeaconInformationBuilder() {
                }

                /**
                 * Calling any setter twice keeps only the last value.
                 */
                public BeaconInformationBuilder beaconUrl(String beaconUrl) {
                        this.beaconUrl = beaconUrl;
                        return this;
                }

                public BeaconInformationBuilder beaconUuid(String beaconUuid) {
                        this.beaconUuid = beaconUuid;
                        return this;
                }

                public BeaconInformationBuilder instanceId(String instanceId) {
                        this.instanceId = instanceId;
                        return this;
                }

                public BeaconInformationBuilder startFloor(int startFloor) {
                        this.startFloor = startFloor;
                        return this;
                }

                public BeaconInformationBuilder titleText(String titleText) {
                        this.titleText = titleText;
                        return this;
                }

                public BeaconInformationBuilder welcomeTerm(int welcomeTerm) {
                        this.welcomeTerm = welcomeTerm;
                        return this;
                }

                /**
                 * Copies the current values into a new instance on every call. The same builder
                 * can therefore produce several objects, and later setter calls leave objects
                 * already built unchanged.
                 */
                public BeaconInformation build() {
                        return new BeaconInformation(beaconUrl, beaconUuid, instanceId, titleText, startFloor, welcomeTerm);
                }

                @Override
                public String toString() {
                        // Shows the builder's pending values, which may differ from those of an
                        // instance built from it earlier.
                        return "BeaconInformation.BeaconInformationBuilder(beaconUrl=" + this.beaconUrl + ", beaconUuid=" + this.beaconUuid + ", instanceId=" + this.instanceId + ", titleText=" + this.titleText + ", startFloor=" + this.startFloor + ", welcomeTerm=" + this.welcomeTerm + ")";
                }
        }
}
