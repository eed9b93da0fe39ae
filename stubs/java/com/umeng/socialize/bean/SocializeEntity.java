/* Stand-in for the Umeng social SDK: the entity a service works for, handed to sign-in
 * listeners. */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.RequestType;

public class SocializeEntity {

	private final String descriptor;
	private final RequestType requestType;

	public SocializeEntity(String descriptor, RequestType requestType) {
		this.descriptor = descriptor;
		this.requestType = requestType;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public RequestType getRequestType() {
		return requestType;
	}
}
