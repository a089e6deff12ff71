/*
 * Names the OpenID request kinds; getParams always records SIGN_IN.
 */
package com.amazon.mas.client.identity;

public class OpenIdRequest {
	
	public enum REQUEST_TYPE {
		SIGN_IN,
		REGISTER,
		CONFIRM_CREDENTIAL,
	}
}
