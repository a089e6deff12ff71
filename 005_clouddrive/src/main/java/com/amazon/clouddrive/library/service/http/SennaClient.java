package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.TermsOfUse;
import com.amazon.clouddrive.library.service.upload.UploadChunk;
import com.amazon.clouddrive.library.utils.NetworkExecutor;

import java.util.List;

import org.json.JSONObject;

/**
 * Each get or create method returns an operation to be run later, not a result.
 * InvalidParameterException is raised while the operation is being built. getUsageOperation sends
 * each argument as a repeated "name" parameter. The multi-part upload call yields an
 * UploadLocationResponse, whose storageKey and uploadId match the arguments of
 * getCompleteMultiUploadByIdOperation. Endpoint holds the API hostname that these operations are
 * built against.
 */
public interface SennaClient {
	/** An operation against senna */
	public interface SennaOperation<V> extends NetworkExecutor.NetworkOperation<V> {
	}

	/** An operation to download a page from senna */
	public interface PagedSennaOperation<V> extends NetworkExecutor.PagedNetworkOperation<V> {
	}

	/** Create an operation to register the device */
	public SennaOperation<JSONObject> getRegisterDeviceOperation(String deviceIdentifier)
	        throws InvalidParameterException;

	/** Create an operation to create an item by name */
	public SennaOperation<JSONObject> getCreateByIdOperation(String name, String operationId)
	        throws InvalidParameterException;

	/** Create an operation to get the account details */
	public SennaOperation<JSONObject> getAccountDetailsOperation() throws InvalidParameterException;

	/** Create an operation to get all the terms of use for this api */
	public SennaOperation<List<TermsOfUse>> getTermsOfUse() throws InvalidParameterException;

	/**
	 * Create an operation to get the endpoint of the CD Api.
	 * @throws InvalidParameterException
	 */
	public SennaOperation<Endpoint> getEndpointSennaOperation() throws InvalidParameterException;

	/**
	 * Creates an operation to fetch the static details for an account
	 */
	public SennaOperation<JSONObject> getUsageOperation(String... params) throws InvalidParameterException;

	/**
	 * Creates an operation to get the upload url from id
	 * @param id file id
	 * @param mediaType
	 * @param contentLength
	 */
	public SennaOperation<JSONObject> getGetUploadUrlByIdOperation(ObjectID id, long fileSize, MediaType mediaType,
			long contentLength) throws InvalidParameterException;

	/**
	 * Creates an operation to get the upload urls from id
	 * @param id file id
	 * @param mediaType
	 */
	public SennaOperation<UploadLocationResponse> getGetMultiUploadUrlOperation(ObjectID id, long fileSize,
			int chunkCount, MediaType mediaType, long chunkSize) throws InvalidParameterException;

	/**
	 * Create an operation to complete the file upload
	 * @param id file id
	 */
	public SennaOperation<JSONObject> getCompleteFileUploadByIdOperation(ObjectID id, String key)
	        throws InvalidParameterException;

	/**
	 * Create an operation to complete the multi call upload
	 */
	public SennaOperation<JSONObject> getCompleteMultiUploadByIdOperation(ObjectID id, String uploadId,
			String storageKey, List<UploadChunk> uploadParts) throws InvalidParameterException;

	/**
	 * Used to set up an account with the Senna service
	 */
	public SennaOperation<AccountDetails> setupAccount() throws InvalidParameterException;

	/**
	 * Used to create an account with the Senna service
	 */
	public SennaOperation<Void> createAccount(String accountName) throws InvalidParameterException;

	/** Set the Endpoint for the Api Hostname */
	public void setEndpoint(Endpoint endpoint);

	/** Get the Endpoint for the Api Hostname */
	public Endpoint getEndpoint();

	/** Callback method that's invoked when the active account has changed. */
	public void onAccountChanged();

}
