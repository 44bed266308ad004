/*
 * Holds the iBeacon value type that TBLolReceiver fills from a JSON array of user-defined scan
 * results through its public fields.
 */
package com.taobao.geofence.service.beacon;

public class iBeaconClass {
	/** iBeacon device */
	public static class iBeacon {

		/**
		 * device name
		 */
		public String name;

		/**
		 * iBeacon major number
		 */
		public int major;

		/**
		 * iBeacon minor number
		 */
		public int minor;

		/**
		 * uuid that specifies the set of iBeacons.
		 */
		public String proximityUuid;

		/**
		 * bluetooth address
		 */
		public String bluetoothAddress;

		/**
		 * Transmission power of iBeacon
		 */
		public int txPower;

		/**
		 * Received Signal Strength Indication of the iBeacon's signal.
		 */
		public int rssi;

		/**
		 * Value equality over all seven fields, with null-tolerant string comparison. Because rssi
		 * and txPower are included, two readings of the same beacon at different signal strengths
		 * are not equal.
		 */
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof iBeacon)) {
				return false;
			}
			iBeacon other = (iBeacon) object;
			return (this.name == other.name || (this.name != null && this.name.equals(other.name))) && this.major == other.major
					&& this.minor == other.minor
					&& (this.proximityUuid == other.proximityUuid || (this.proximityUuid != null && this.proximityUuid
							.equals(other.proximityUuid)))
					&& (this.bluetoothAddress == other.bluetoothAddress || (this.bluetoothAddress != null && this.bluetoothAddress
							.equals(other.bluetoothAddress))) && this.txPower == other.txPower && this.rssi == other.rssi;
		}

		/**
		 * Combines the same seven fields with the 31-multiplier pattern, so objects that are equal
		 * under equals always hash alike.
		 */
		@Override
		public int hashCode() {
			int hash = 7;
			hash = 31 * hash + (name == null ? 0 : name.hashCode());
			hash = 31 * hash + major;
			hash = 31 * hash + minor;
			hash = 31 * hash + (proximityUuid == null ? 0 : proximityUuid.hashCode());
			hash = 31 * hash + (bluetoothAddress == null ? 0 : bluetoothAddress.hashCode());
			hash = 31 * hash + txPower;
			hash = 31 * hash + rssi;
			return hash;
		}
	}
}
