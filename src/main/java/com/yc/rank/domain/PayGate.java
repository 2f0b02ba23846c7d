/*
 * Both fields stay 0 and null when showpayGate got no answer.
 */
package com.yc.rank.domain;

/** The billing channel the server wants used. */
public class PayGate {
	public int payType;
	public String payName;

	@Override
	public String toString() {
		return "PayGate{payType=" + payType + ", payName=" + payName + "}";
	}
}
