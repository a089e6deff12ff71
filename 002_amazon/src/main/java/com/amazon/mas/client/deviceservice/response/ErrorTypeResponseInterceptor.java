package com.amazon.mas.client.deviceservice.response;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.ParseException;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Any response carrying x-amzn-ErrorType is turned into a thrown DeviceServiceException, whatever
 * its status code.
 */
public class ErrorTypeResponseInterceptor implements HttpResponseInterceptor {

	/**
	 * This method processes responses. In our case, we are particularly 
	 * interested in the presence of the error type header and only if 
	 * it exists do we process it, otherwise, the response 
	 * is ignored and this processor method is a no-op.
	 * 
	 * In the case of error responses, we read
	 * the headers and the body and then format it into an error message
	 * to be thrown up the stack.
	 * @param response the WebService response
	 * @param context the HttpContext for the request
	 * @throws HttpException only thrown if exceptions occur that are HTTP specific
	 * @throws IOException only thrown if there are I\O failures
	 */
	@Override
	public void process(HttpResponse response, HttpContext context)
			throws HttpException, IOException {

		//Ensure that we have a response
		if (response == null) {
			// Unchecked, so it falls outside the declared HttpException and IOException.
			throw new IllegalArgumentException("Response must not be null");			
		}
		
		// Extract the error type first of all. We need this to determine if the response is an error
		// or not.
		Header header = response.getFirstHeader("x-amzn-ErrorType");
		if (header == null) {
			return; // this is not an error response
		}
		
		String errorType = header.getValue();

		// Extract the  request Id
		String requestId = "UnknownRequestId";
		// Without this header the placeholder above is kept.
		header = response.getFirstHeader("x-amzn-RequestId");
		if (header != null) {
			requestId = header.getValue();
		}
		
		// Extract the error body
		String errorBody;
		try {
			// Reading consumes the entity, so later readers of this response may find the body
			// empty. A null entity makes EntityUtils throw IllegalArgumentException, which neither
			// catch below handles.
			errorBody = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// Read failures become the body text, so the error type is still reported.
			errorBody = "Could not read errorBody due to IOException: " + e.getMessage();
		} catch (ParseException e) {
			errorBody = "Could not read errorBody due to ParseException: " + e.getMessage();
		}

		// Thrown even when the body could not be read.
		throw new DeviceServiceException(errorType, errorBody, requestId);    				

	}

}
