package com.tencent.stat;

/** Stand-in for the analytics SDK's device record: nothing is known about the device. */
public class DeviceInfo {
	public String getImei() {
		return "";
	}

	public String getMac() {
		return "";
	}

	public int getUserType() {
		return 0;
	}
}
