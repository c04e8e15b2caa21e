/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.advertiser;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/** The device's identifiers, read from the system; the setters override them. */
public class Device {
	private String androidDeviceID;
	private String androidID;
	private String androidSerialNumber;
	private String deviceName;
	private String osVersion;
	private String macWlan;
	private String ipAddress;

	Device(Context context) {
		androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		androidSerialNumber = Build.SERIAL;
		deviceName = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		macWlan = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
	}

	public String getAndroidDeviceID() {
		return androidDeviceID;
	}

	public void setAndroidDeviceID(String androidDeviceID) {
		this.androidDeviceID = androidDeviceID;
	}

	public String getAndroidID() {
		return androidID;
	}

	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}

	public String getAndroidSerialNumber() {
		return androidSerialNumber;
	}

	public void setAndroidSerialNumber(String androidSerialNumber) {
		this.androidSerialNumber = androidSerialNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getMacWlan() {
		return macWlan;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/** The stored W3i device id. */
	public String getDeviceId() {
		return DeviceManager.getDeviceId();
	}
}
