/*
 * Plain holder for a notice or push message; toString prints all three fields, which tests compare
 * as text.
 */
package com.yc.rank.domain;

/** A notice or push message. Every field is sent to the game as it is (SdkCallBack.Notice). */
public class Notice {
	public int id;
	public String title;
	public String content;

	@Override
	public String toString() {
		return "Notice{id=" + id + ", title=" + title + ", content=" + content + "}";
	}
}
