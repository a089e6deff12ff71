/*
 * Mutable record of one stored object as returned by lookup, listing and create calls: identity
 * and parent, type and status, size and checksum, dates, permissions, storage system, metadata,
 * path details, purchase details and version numbers. It is filled either all at once through the
 * long constructor or piece by piece from the empty constructor and setters. isValid checks that
 * the nine required fields are all non-null, and toString renders the fields on one bracketed
 * line.
 */
package com.amazon.clouddrive.device.client;

import java.util.Date;

public class ObjectInfo {
	
    private String mCustomerId;
    private String mName;
    private String mKeyName;
    private String mObjectId;
    private String mParentObjectId;
    private String mParentPathBeforeRecycle;
    private ObjectType mType;
    private ObjectStatus mObjectStatus;
    /**
     * Boxed so that a missing size stays null rather than reading as zero; isValid requires it to
     * be set.
     */
    private Long mSize;
    private String mMd5;
    /**
     * Dates are mutable and are stored and returned by reference, so a caller that changes a Date
     * it passed in or got back also changes this object.
     */
    private Date mCreationDate;
    private Date mLastUpdatedDate;
    private String mPermissions;
    private StorageSystem mStorageSystem;
    /**
     * The map reference is kept as given, so later changes to that map show up here too.
     */
    private MetadataMap mMetadata;
    private String mPath;
    private String mExtension;
    /**
     * Primitive flags default to false under the empty constructor and can never be null, which is
     * why isValid does not check them.
     */
    private boolean mHidden;
    private String mLocalFilePath;
    private Date mPurchaseDate;
    private String mAsin;
    private String mOrderId;
    private String mPayerId;
    private boolean mUploaded;
    private boolean mPurchased;
    /**
     * Both version numbers are boxed Longs and may be null; isValid checks neither.
     */
    private Long mVersion;
    private Long mFileContentVersion;
    private String mAssetListKey;
    private String mMimeType;

	/**
	 * Takes 29 arguments in field order; many neighbouring arguments share a type (mostly Strings,
	 * plus three Dates, three booleans and three Longs), so two swapped arguments still compile
	 * and silently land in the wrong fields.
	 */
	public ObjectInfo(String customerId, String name, String keyName, String objectId,
	        String parentObjectId, String parentPathBeforeRecycle, ObjectType type, ObjectStatus objectStatus, Long size, String md5,
	        Date creationDate, Date lastUpdatedDate, String permissions,
	        StorageSystem storageSystem, MetadataMap metadata, String path,
	        String extension, boolean isHidden, String localFilePath,
	        Date purchaseDate, String asin, String orderId, String payerId,
	        boolean isUploaded, boolean isPurchased, Long version, Long fileContentVersion,
	        String assetListKey, String mimeType) {
	    this.mCustomerId = customerId;
	    this.mName = name;
	    this.mKeyName = keyName;
	    this.mObjectId = objectId;
	    this.mParentObjectId = parentObjectId;
	    this.mParentPathBeforeRecycle = parentPathBeforeRecycle;
	    this.mType = type;
	    this.mObjectStatus = objectStatus;
	    this.mSize = size;
	    this.mMd5 = md5;
	    this.mCreationDate = creationDate;
	    this.mLastUpdatedDate = lastUpdatedDate;
	    this.mPermissions = permissions;
	    this.mStorageSystem = storageSystem;
	    this.mMetadata = metadata;
	    this.mPath = path;
	    this.mExtension = extension;
	    this.mHidden = isHidden;
	    this.mLocalFilePath = localFilePath;
	    this.mPurchaseDate = purchaseDate;
	    this.mAsin = asin;
	    this.mOrderId = orderId;
	    this.mPayerId = payerId;
	    this.mUploaded = isUploaded;
	    this.mPurchased = isPurchased;
	    this.mVersion = version;
	    this.mFileContentVersion = fileContentVersion;
	    this.mAssetListKey = assetListKey;
	    this.mMimeType = mimeType;
	}

	/**
	 * Leaves every reference field null and every boolean false, so the result fails isValid until
	 * setters fill all nine required fields.
	 */
	public ObjectInfo() {
	}

	public String getCustomerId() {
		return mCustomerId;
	}

	public void setCustomerId(String customerId) {
		this.mCustomerId = customerId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getKeyName() {
		return mKeyName;
	}

	public void setKeyName(String keyName) {
		this.mKeyName = keyName;
	}

	public String getObjectId() {
		return mObjectId;
	}

	public void setObjectId(String objectId) {
		this.mObjectId = objectId;
	}

	public String getParentObjectId() {
		return mParentObjectId;
	}

	public void setParentObjectId(String parentObjectId) {
		this.mParentObjectId = parentObjectId;
	}

	public String getParentPathBeforeRecycle() {
		return mParentPathBeforeRecycle;
	}

	public void setParentPathBeforeRecycle(String parentPathBeforeRecycle) {
		this.mParentPathBeforeRecycle = parentPathBeforeRecycle;
	}

	public ObjectType getType() {
		return mType;
	}

	public void setType(ObjectType type) {
		this.mType = type;
	}

	public ObjectStatus getObjectStatus() {
		return mObjectStatus;
	}

	public void setObjectStatus(ObjectStatus objectStatus) {
		this.mObjectStatus = objectStatus;
	}

	public Long getSize() {
		return mSize;
	}

	public void setSize(Long size) {
		this.mSize = size;
	}

	public String getMd5() {
		return mMd5;
	}

	public void setMd5(String md5) {
		this.mMd5 = md5;
	}

	public Date getCreationDate() {
		return mCreationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.mCreationDate = creationDate;
	}

	public Date getLastUpdatedDate() {
		return mLastUpdatedDate;
	}

	public void setLastUpdatedDate(Date lastUpdatedDate) {
		this.mLastUpdatedDate = lastUpdatedDate;
	}

	public String getPermissions() {
		return mPermissions;
	}

	public void setPermissions(String permissions) {
		this.mPermissions = permissions;
	}

	public StorageSystem getStorageSystem() {
		return mStorageSystem;
	}

	public void setStorageSystem(StorageSystem storageSystem) {
		this.mStorageSystem = storageSystem;
	}

	public MetadataMap getMetadata() {
		return mMetadata;
	}

	public void setMetadata(MetadataMap metadata) {
		this.mMetadata = metadata;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public String getExtension() {
		return mExtension;
	}

	public void setExtension(String extension) {
		this.mExtension = extension;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		this.mHidden = hidden;
	}

	public String getLocalFilePath() {
		return mLocalFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.mLocalFilePath = localFilePath;
	}

	public Date getPurchaseDate() {
		return mPurchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.mPurchaseDate = purchaseDate;
	}

	public String getAsin() {
		return mAsin;
	}

	public void setAsin(String asin) {
		this.mAsin = asin;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		this.mOrderId = orderId;
	}

	public String getPayerId() {
		return mPayerId;
	}

	public void setPayerId(String payerId) {
		this.mPayerId = payerId;
	}

	public boolean isUploaded() {
		return mUploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.mUploaded = uploaded;
	}

	public boolean isPurchased() {
		return mPurchased;
	}

	public void setPurchased(boolean purchased) {
		this.mPurchased = purchased;
	}

	public Long getVersion() {
		return mVersion;
	}

	/**
	 * The parameter has the same name as the field, so the this prefix is what makes the
	 * assignment reach the field rather than the parameter.
	 */
	public void setVersion(Long mVersion) {
		this.mVersion = mVersion;
	}

	public Long getFileContentVersion() {
        return mFileContentVersion;
    }

    public void setFileContentVersion(Long FileContentVersion) {
        this.mFileContentVersion = FileContentVersion;
    }

    public String getAssetListKey() {
		return mAssetListKey;
	}

	public void setAssetListKey(String assetListKey) {
		this.mAssetListKey = assetListKey;
	}

	public String getMimeType() {
	    return mMimeType;
	}

	public void setMimeType(String mimeType) {
	    this.mMimeType = mimeType;
	}

	/**
	 * Return whether this object is valid.
	 * 
	 * The following fields must not be null:
	 * 1. objectId
	 * 2. keyName
	 * 3. name
	 * 4. type
	 * 5. status
	 * 6. size
	 * 7. creationDate
	 * 8. lastUpdatedDate
	 * 9. permissions
	 * 
	 * @return true when these fields are present within a single 
	 *         ObjectInfo instance; false otherwise.
	 */
	public boolean isValid(){
		// Fields outside the required nine, such as customer id, parent id, path, md5 and
		// metadata, may be null and still pass; a single null among the nine, say mPermissions,
		// makes the whole result false.
		return mName != null && mKeyName != null && mObjectId != null
		    && mType != null && mObjectStatus != null && mSize != null
		    && mCreationDate != null && mLastUpdatedDate != null 
		    && mPermissions != null;
	}
	
	/**
	 * Appends field names and values in field order; null references come out as "null" through
	 * StringBuilder.append, and the metadata map prints through HashMap's own toString.
	 */
	@Override
    public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("ObjectInfo [mCustomerId=").append(mCustomerId)
	        .append(", mName=").append(mName).append(", mKeyName=")
	        .append(mKeyName).append(", mObjectId=").append(mObjectId)
	        .append(", mParentObjectId=").append(mParentObjectId)
	        .append(", mParentPathBeforeRecycle=")
	        .append(mParentPathBeforeRecycle).append(", mType=").append(mType)
	        .append(", mObjectStatus=").append(mObjectStatus)
	        .append(", mSize=").append(mSize).append(", mMd5=").append(mMd5)
	        .append(", mCreationDate=").append(mCreationDate)
	        .append(", mLastUpdatedDate=").append(mLastUpdatedDate)
	        .append(", mPermissions=").append(mPermissions)
	        .append(", mStorageSystem=").append(mStorageSystem)
	        .append(", mMetadata=").append(mMetadata).append(", mPath=")
	        .append(mPath).append(", mExtension=").append(mExtension)
	        .append(", mHidden=").append(mHidden).append(", mLocalFilePath=")
	        .append(mLocalFilePath).append(", mPurchaseDate=")
	        .append(mPurchaseDate).append(", mAsin=").append(mAsin)
	        .append(", mOrderId=").append(mOrderId).append(", mPayerId=")
	        .append(mPayerId).append(", mUploaded=").append(mUploaded)
	        .append(", mPurchased=").append(mPurchased).append(", mVersion=")
	        .append(mVersion).append(", mAssetListKey=").append(mAssetListKey)
	        .append(", mimeType=").append(mMimeType).append("]");
	    return builder.toString();
	}
}
