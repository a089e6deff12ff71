/*
 * Declares the calls a device client makes against a cloud drive service: version checks, account
 * and terms-of-use handling, listing and metadata queries, and creating, uploading, downloading,
 * copying, moving, recycling, restoring and deleting stored objects. Most calls name the customer
 * first, and most object calls come in pairs that address the target either by object id or by
 * path. Nearly every call declares CloudDriveException and InterruptedException, so a caller must
 * handle both a service failure and interruption of the waiting thread. The calls that take an
 * OutputStream also declare IOException, and many calls take an OperationMonitor as their last
 * argument.
 */
package com.amazon.clouddrive.device.client;

import com.amazon.clouddrive.device.client.monitor.OperationMonitor;
import com.amazon.clouddrive.device.exception.CloudDriveException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CloudDriveClient {
    /**
     * Both version checks declare the service exceptions, so even answering them can fail or be
     * interrupted and needs the same handling as any other call.
     */
    public boolean isVersionSupported(long version) throws CloudDriveException, InterruptedException;

    public long getMinimumSupportedVersion() throws CloudDriveException, InterruptedException;

    /**
     * The returned EndpointInfo carries a hasCloudDriveAccount flag for this customer, and
     * createAccount below takes the same customer id plus a client info string.
     */
    public EndpointInfo getEndpointInfo(String customerId) throws CloudDriveException, InterruptedException;

    public CustomerInformation getUserStorage(String customerId, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void createAccount(String customerId, String clientInfo)
            throws CloudDriveException, InterruptedException;

    public AccountDetails getAccountDetails(String customerId)
            throws CloudDriveException, InterruptedException;

    public List<Asset> listAssets(String customerId, String listName, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * Where listAssets returns one List of Asset for a single listName, this form takes a set of
     * listNames plus a fields set and returns a Map from String to List of Asset.
     */
    public Map<String, List<Asset>> listAssetsBulk(String customerId, String bulkListName,
            Set<String> listNames, Set<String> fields, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * getInfoById and getInfoByPath differ only in how the target is named; both take a fields set
     * and return one ObjectInfo, whose isValid method reports whether its nine required fields are
     * present.
     */
    public ObjectInfo getInfoById(String customerId, String objectId,
            Set<String> fields, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public ObjectInfo getInfoByPath(String customerId, String path,
            Set<String> fields, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * createById and createByPath return the new object's ObjectInfo and take an ObjectType, a
     * hidden flag and a ConflictResolution.
     */
    public ObjectInfo createById(String customerId, ObjectType objectType, String name, String parentId,
            boolean isHidden, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public ObjectInfo createByPath(String customerId, ObjectType objectType, String name, String parentPath,
            boolean isHidden, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * The folder calls take no ObjectType, hidden flag or ConflictResolution and return void, so a
     * caller that needs the new folder's ObjectInfo has to look it up afterwards, for example with
     * getInfoByPath.
     */
    public void createFolderById(String customerId, String name, String parentId, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void createFolderByPath(String customerId, String name, String parentPath, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * The stream form needs an explicit size because an InputStream carries no length of its own;
     * the File overloads take no size argument.
     */
    public void uploadFileById(String customerId, String name, String parentId, long size,
            InputStream inputStream, ConflictResolution conflictResolution,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * This upload takes no name, parent or ConflictResolution, only a content type and an md5
     * string alongside the File.
     */
    public void uploadFileByObjectId(String customerId, String contentType, String md5, 
            File inputFile, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public void uploadFileById(String customerId, String name, String parentId, File inputFile,
            ConflictResolution conflictResolution, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * The path-based uploads mirror the id-based pair, with a parent path in place of parentId.
     */
    public void uploadFileByPath(String customerId, String name, String parentPath, long size,
            InputStream inputStream, ConflictResolution conflictResolution,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public void uploadFileByPath(String customerId, String name, String parentPath, File inputFile,
            ConflictResolution conflictResolution, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * Downloads write into the OutputStream the caller passes in, which is why these calls declare
     * IOException besides the service exceptions.
     */
    public void downloadFileById(String customerId, String objectId,
            OutputStream outputStream, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException, IOException;

    public void downloadFileByPath(String customerId, String path,
            OutputStream outputStream, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException, IOException;

    /**
     * Completing an upload takes an uploadId string and the parent, and takes no OperationMonitor.
     */
    public void completeFileUploadById(String customerId, String uploadId, String parentId)
                    throws CloudDriveException, InterruptedException;

    public void completeFileUploadByPath(String customerId, String uploadId, String parentPath)
                    throws CloudDriveException, InterruptedException;

    /**
     * getUploadUrlById and getUploadUrlByPath take the size of the upload and return an
     * UploadUrlResponse.
     */
    public UploadUrlResponse getUploadUrlById(String customerId, String objectId,
            long size, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public UploadUrlResponse getUploadUrlByPath(String customerId, String path,
            long size, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * Recycle, restore and remove each come in three forms: by id, by path, and in bulk by id.
     */
    public void recycleById(String customerId, String objectId,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public void recycleByPath(String customerId, String path,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * Each bulk form takes a bulkParentId, the list of object ids to act on and a separate
     * errorObjectIdList, and returns void rather than a result for each object.
     */
    public void recycleBulkById(String customerId, String bulkParentId,
            List<String> objectIdList, List<String> errorObjectIdList, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;
    
    public void restoreById(String customerId, String objectId,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public void restoreByPath(String customerId, String path,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public void restoreBulkById(String customerId, String bulkParentId,
            List<String> objectIdList, List<String> errorObjectIdList, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void removeById(String customerId, String objectId,
            OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void removeByPath(String customerId, String path,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public void removeBulkById(String customerId, String bulkParentId,
            List<String> objectIdList, List<String> errorObjectIdList, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;
    
    /**
     * The returned EmptyRecycleBinResponse carries the customer id together with a partial flag.
     */
    public EmptyRecycleBinResponse emptyRecycleBin(String customerId,
            OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * listById and listByPath take size as a boxed Long, so null can be passed, along with a
     * filters string, a tempLink string, a fields set, a nextToken flag and a cursorOffset string.
     */
    public List<ObjectInfo> listById(String customerId, String objectId,
            String filters, String tempLink, Long size, Set<String> fields, boolean nextToken, 
            String cursorOffset, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public List<ObjectInfo> listByPath(String customerId, String path,
            String filters, String tempLink, Long size, Set<String> fields, boolean nextToken, 
            String cursorOffset, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    /**
     * Terms of use are read back as a single accepted String or as a List of TermsOfUse, and
     * accepted by passing a version string; of these three calls only this one takes an
     * OperationMonitor.
     */
    public String getAcceptedTermsOfUse(String customerId, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void acceptTermsOfUse(String customerId, String termsOfUseVersion)
            throws CloudDriveException, InterruptedException;

    public List<TermsOfUse> getTermsOfUse(String customerId)
            throws CloudDriveException, InterruptedException;

    /**
     * The result is a MetadataMap, a plain String-to-String map, narrowed by the fields set and an
     * asset list name.
     */
    public MetadataMap getMetadata(String customerId, String objectId,
            Set<String> fields, String assetListName, OperationMonitor operationMonitor)
                    throws CloudDriveException, InterruptedException;

    public boolean canDeviceDownload(String customerId)
            throws CloudDriveException, InterruptedException;

    /**
     * getDeviceId and clearCachedEndpoints are the only calls here that declare no checked
     * exceptions, so callers need no handler around them.
     */
    public DeviceId getDeviceId();

    public void clearCachedEndpoints();

    /**
     * This call takes no customer id and no monitor, only a target stream and a URL, so it can be
     * given a URL returned by getDownloadUrlById or getDownloadUrlByPath.
     */
    public void downloadFileFromUrl(OutputStream outputStream, URL url) 
            throws CloudDriveException, InterruptedException, IOException;

    public URL getDownloadUrlById(String customerId, String objectId, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public URL getDownloadUrlByPath(String customerId, String filePath, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * selectObjectInfo and selectMetadata both take a selectQuery string; the first returns
     * ObjectInfo objects, the second plain strings.
     */
    public List<ObjectInfo> selectObjectInfo(String customerId, String selectQuery, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * This method has no public modifier, but interface methods are public anyway, so it is as
     * visible as the others.
     */
    List<String> selectMetadata(String customerId, String selectQuery, OperationMonitor operationMonitor) throws CloudDriveException,
            InterruptedException;

    /**
     * The path forms of copy and move take source and destination paths plus an objectId and an
     * isRecursive flag, while the id forms take an objectId, a new name and a parentId.
     */
    public void copyByPath(
            String customerId, String src, String dest, String objectId, boolean isRecursive, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void copyById(
            String customerId, String objectId, String name, String parentId, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * The bulk copy and move calls take a list of object ids, an error id list and a single name
     * that applies to the whole call.
     */
    public void copyBulkById(
            String customerId, String bulkParentId, List<String> objectIdList, List<String> errorIdList, String name, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void moveByPath(
            String customerId, String src, String dest, String objectId, boolean isRecursive, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    public void moveById(
            String customerId, String objectId, String name, String parentId, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * The first parameter here is named deviceCustomerId rather than customerId.
     */
    public SubscriptionProblem getSubscriptionProblem(String deviceCustomerId, OperationMonitor operationMonitor) throws CloudDriveException, InterruptedException;

    public void moveBulkById(
            String customerId, String bulkParentId, List<String> objectIdList, List<String> errorIdList, String name, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;

    /**
     * This move mixes the two forms, naming the object by id and the destination by path, and
     * takes an isRecursive flag as the path moves do.
     */
    public void moveByIdToPath(
            String customerId, String objectId, String dest, String name, boolean isRecursive, ConflictResolution conflictResolution, OperationMonitor operationMonitor)
            throws CloudDriveException, InterruptedException;
       
}
