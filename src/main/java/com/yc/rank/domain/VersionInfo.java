/*
 * Holds checkVersion's answer; versionCode 0 with null name and url means none came.
 */
package com.yc.rank.domain;

/** The server's latest version and where to download it. */
public class VersionInfo {
	public int versionCode;
	public String versionName;
	public String url;

	@Override
	public String toString() {
		return "VersionInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", url=" + url + "}";
	}
}
