/*
 * Exercises CloudDriveHttpClient end to end against an in-process CloudDriveServer. The tests
 * cover signing, accounts, folder and file operations, uploads and downloads, recycling, terms of
 * use and the separation of customers. Each test links a fresh device through DeviceService and
 * builds a client from the returned token and key. It then clears cached endpoints so calls go to
 * the configured local URL. The server is rebuilt in setUp and stopped in tearDown, and most tests
 * start by creating the CUST1 account because a new server has none.
 */
package com.amazon.clouddrive.device.client.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.clouddrive.device.account.Credentials;
import com.amazon.clouddrive.device.account.auth.AuthClient;
import com.amazon.clouddrive.device.client.ConflictResolution;
import com.amazon.clouddrive.device.client.CustomerInformation;
import com.amazon.clouddrive.device.client.ObjectInfo;
import com.amazon.clouddrive.device.client.ObjectStatus;
import com.amazon.clouddrive.device.client.ObjectType;
import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.device.exception.AccountAlreadyExistsException;
import com.amazon.clouddrive.device.exception.AccountNotFoundException;
import com.amazon.clouddrive.device.exception.InvalidParameterException;
import com.amazon.clouddrive.device.exception.InvalidTokenException;
import com.amazon.clouddrive.device.exception.MetadataNotFoundException;
import com.amazon.clouddrive.device.exception.ObjectAlreadyExistsException;
import com.amazon.clouddrive.library.config.AndroidAppConfiguration;
import com.amazon.clouddrive.standin.CloudDriveServer;
import com.amazon.clouddrive.standin.DeviceService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudDriveHttpClientTest {

    private CloudDriveServer server;

    /**
     * An empty set, passed for the Set argument of the info and list calls.
     */
    private static final Set<String> NONE = Collections.emptySet();
    private static final ConflictResolution RENAME = ConflictResolution.RENAME;

    /**
     * Used by the tests that call linkedClient() without arguments; each call still links a new
     * device for this customer.
     */
    private static final Credentials CREDENTIALS = credentials("customer@example.test");

    private static Credentials credentials(final String email) {
        return new Credentials() {
            public String getEmailAddress() { return email; }
            public String getPassword() { return "secret"; }
            public String getDeviceType() { return "A2CLOUDDRIVEUPLOAD"; }
            public String getDeviceId() { return "device-1"; }
            public String getDeviceName() { return "Phone"; }
            public String getAssociateTag() { return ""; }
        };
    }

    @Before
    public void setUp() throws Exception {
        // A new server is built for each test, so accounts and files never carry over between
        // tests.
        server = new CloudDriveServer("clouddrive.test");
        AndroidAppConfiguration.initialize(RuntimeEnvironment.getApplication());
        // The endpoint a lookup returns is kept per mode and wins over the plain key: set both.
        Configuration config = Configuration.getInstance();
        config.setString("ADriveService.endPoint", server.getBaseUrl() + "/clouddrive/device");
        config.setString("ADriveService.endPoint." + config.getMode(), server.getBaseUrl() + "/clouddrive/device");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CloudDriveHttpClient linkedClient() {
        return linkedClient(CREDENTIALS);
    }

    private CloudDriveHttpClient linkedClient(Credentials credentials) {
        // link[0] is the device token and link[1] the private key, in the order AuthTokenObject
        // takes them.
        String[] link = DeviceService.linkDevice(credentials.getEmailAddress(), "secret", "secret");
        CloudDriveHttpClient client = new CloudDriveHttpClient(credentials, new AuthClient.AuthTokenObject(link[0], link[1]));
        // Drops any endpoint cached by an earlier client, so this one reads the configured local
        // URL.
        client.clearCachedEndpoints();
        return client;
    }

    /**
     * Reduces listings to paths, so assertions can compare ordered lists of strings.
     */
    private static List<String> paths(List<ObjectInfo> objects) {
        List<String> paths = new ArrayList<String>();
        for (ObjectInfo o : objects) {
            paths.add(o.getPath());
        }
        return paths;
    }

    @Test
    public void signedOperationsReachTheServiceAndErrorRepliesBecomeTypedExceptions() throws Exception {
        CloudDriveHttpClient client = linkedClient();
        try {
            // Before createAccount the service has no account for this customer, so the lookup
            // must fail with the typed exception.
            client.getUserStorage("CUST1", null);
            fail("no account yet");
        } catch (AccountNotFoundException expected) {
        }

        client.createAccount("CUST1", "1.0");
        CustomerInformation storage = client.getUserStorage("CUST1", null);
        assertEquals("CUST1", storage.getCustomerId());
        // A new account gets 5 GiB, that is 5 x 1024 x 1024 x 1024 = 5368709120 bytes, all of it
        // free while nothing is stored.
        assertEquals(5L * 1024 * 1024 * 1024, storage.getTotalSpace());
        assertEquals(storage.getTotalSpace(), storage.getFreeSpace());
        try {
            // Creating the same account a second time is refused.
            client.createAccount("CUST1", "1.0");
            fail("account exists");
        } catch (AccountAlreadyExistsException expected) {
        }

        String[] otherDevice = DeviceService.linkDevice(CREDENTIALS.getEmailAddress(), "secret", "secret");
        // Pairs this device's token with the key of a second device of the same customer. The
        // signature no longer matches the token, so the reply becomes InvalidTokenException.
        CloudDriveHttpClient wrongKey = new CloudDriveHttpClient(CREDENTIALS,
                new AuthClient.AuthTokenObject(client.getAuthTokenObject().mDeviceToken, otherDevice[1]));
        try {
            wrongKey.getUserStorage("CUST1", null);
            fail("signature of another device's key");
        } catch (InvalidTokenException expected) {
        }
    }

    @Test
    public void foldersAndFilesAreCreatedListedLookedUpMovedAndCopied() throws Exception {
        CloudDriveHttpClient client = linkedClient();
        client.createAccount("CUST1", "1.0");
        client.createFolderByPath("CUST1", "/Pictures/Phone", "Camera", null);
        String camera = client.getInfoByPath("CUST1", "/Pictures/Phone/Camera", NONE, null).getObjectId();
        // Created by id with no content, so the file is only PENDING.
        ObjectInfo photo = client.createById("CUST1", ObjectType.FILE, camera, "a.jpg", true, RENAME, null);
        assertEquals(ObjectStatus.PENDING, photo.getObjectStatus());
        client.createFolderById("CUST1", camera, "Album", null);
        // A folder given the same name as the existing a.jpg is renamed under RENAME to "a
        // (1).jpg" and stays under camera.
        assertEquals(camera, client.createById("CUST1", ObjectType.FOLDER, camera, "a.jpg", true, RENAME, null)
                .getParentObjectId());
        // Camera now holds three children, and the 2L argument keeps two of them. The expected
        // pair is the first two names in character order, since "A" sorts before "a" and a space
        // sorts before ".".
        assertEquals(Arrays.asList("/Pictures/Phone/Camera/Album", "/Pictures/Phone/Camera/a (1).jpg"),
                paths(client.listById("CUST1", camera, null, null, 2L, NONE, false, null, null)));
        assertEquals(3, client.listByPath("CUST1", "/Pictures/Phone/Camera", null, null, null, NONE, false, null, null).size());

        String album = client.getInfoByPath("CUST1", "/Pictures/Phone/Camera/Album", NONE, null).getObjectId();
        // Moves and renames in one call. The object keeps its id, so lookups by that id see the
        // new path and name.
        client.moveById("CUST1", photo.getObjectId(), album, "b.jpg", RENAME, null);
        assertEquals("/Pictures/Phone/Camera/Album/b.jpg", client.getInfoById("CUST1", photo.getObjectId(), NONE, null).getPath());
        assertEquals("b.jpg", client.getMetadata("CUST1", photo.getObjectId(), NONE, null, null).get("name"));
        client.copyByPath("CUST1", "/Pictures/Phone/Camera/Album", "/Backup", "Album", true, RENAME, null);
        // Copying Album brings b.jpg along with it, so the query matches both the original and the
        // copy.
        assertEquals(Arrays.asList("/Pictures/Phone/Camera/Album/b.jpg", "/Backup/Album/b.jpg"),
                paths(client.selectObjectInfo("CUST1", "name = 'b.jpg' and type = 'FILE'", null)));
        try {
            // With ConflictResolution.NONE and an empty name, the moved folder keeps the name
            // Album, which already exists in Camera, so the move fails instead of renaming.
            client.moveByPath("CUST1", "/Backup/Album", "/Pictures/Phone/Camera", "", false, ConflictResolution.NONE, null);
            fail("a folder of that name is there");
        } catch (ObjectAlreadyExistsException expected) {
        }
        try {
            // Moving a folder into itself is refused. The exception is the device.exception
            // InvalidParameterException, not the library's http one.
            client.moveById("CUST1", album, album, "Album", RENAME, null);
            fail("a folder cannot go inside itself");
        } catch (InvalidParameterException expected) {
        }
    }

    @Test
    public void moveByIdToPathMakesTheMissingParentsWhenAsked() throws Exception {
        CloudDriveHttpClient client = linkedClient();
        client.createAccount("CUST1", "1.0");
        client.createFolderByPath("CUST1", "/", "Pictures", null);
        String pictures = client.getInfoByPath("CUST1", "/Pictures", NONE, null).getObjectId();
        ObjectInfo photo = client.createById("CUST1", ObjectType.FILE, pictures, "a.jpg", true, RENAME, null);
        // Neither /Backup nor /Backup/2014 exists yet, and the true argument has both made before
        // the move.
        client.moveByIdToPath("CUST1", photo.getObjectId(), "/Backup/2014", "a.jpg", true, RENAME, null);
        assertEquals("/Backup/2014/a.jpg", client.getInfoById("CUST1", photo.getObjectId(), NONE, null).getPath());
    }

    @Test
    public void uploadedFilesDownloadByIdPathAndUrlAndCountAsUsedStorage() throws Exception {
        CloudDriveHttpClient client = linkedClient();
        client.createAccount("CUST1", "1.0");
        byte[] data = "photo bytes".getBytes(StandardCharsets.UTF_8);
        // No /Pictures folder is created beforehand; the upload by path leaves one there, and the
        // lookup below relies on it.
        client.uploadFileByPath("CUST1", "/Pictures", "a.jpg", data.length, new ByteArrayInputStream(data), RENAME, null);
        File file = Files.createTempFile("upload", ".jpg").toFile();
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        String pictures = client.getInfoByPath("CUST1", "/Pictures", NONE, null).getObjectId();
        client.uploadFileById("CUST1", pictures, "b.jpg", file, RENAME, null);

        ObjectInfo a = client.getInfoByPath("CUST1", "/Pictures/a.jpg", NONE, null);
        // Unlike a file from createById, a completed upload is AVAILABLE.
        assertEquals(ObjectStatus.AVAILABLE, a.getObjectStatus());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        client.downloadFileById("CUST1", a.getObjectId(), out, null);
        assertArrayEquals(data, out.toByteArray());
        out = new ByteArrayOutputStream();
        client.downloadFileByPath("CUST1", "/Pictures/b.jpg", out, null);
        assertArrayEquals(new byte[] { 1, 2, 3 }, out.toByteArray());
        out = new ByteArrayOutputStream();
        // Fetching the first asset's URL, rather than calling the client's id or path download,
        // still returns the uploaded bytes.
        client.downloadFileFromUrl(out, new java.net.URL(client.listAssets("CUST1", a.getObjectId(), null).get(0).getUrl()));
        assertArrayEquals(data, out.toByteArray());
        // "photo bytes" is 11 UTF-8 bytes and b.jpg is 3, so the used space is 14.
        assertEquals(data.length + 3, client.getUserStorage("CUST1", null).getUsedSpace());
        try {
            // Completing an upload with a key the server never issued is refused.
            client.completeFileUploadByPath("CUST1", "/Pictures/a.jpg", "no-such-upload");
            fail("nothing was uploaded under that key");
        } catch (InvalidParameterException expected) {
        }
    }

    @Test
    public void recycledObjectsLeaveListingsUntilRestoredAndPurgingFreesTheirStorage() throws Exception {
        CloudDriveHttpClient client = linkedClient();
        client.createAccount("CUST1", "1.0");
        // Three 100-byte files, so the used space starts at 300.
        byte[] data = new byte[100];
        client.uploadFileByPath("CUST1", "/Pictures", "a.jpg", data.length, new ByteArrayInputStream(data), RENAME, null);
        client.uploadFileByPath("CUST1", "/Pictures", "b.jpg", data.length, new ByteArrayInputStream(data), RENAME, null);
        client.uploadFileByPath("CUST1", "/Pictures", "c.jpg", data.length, new ByteArrayInputStream(data), RENAME, null);
        String a = client.getInfoByPath("CUST1", "/Pictures/a.jpg", NONE, null).getObjectId();

        // One file is recycled by id and one by path, so both calls are covered.
        client.recycleById("CUST1", a, null);
        client.recycleByPath("CUST1", "/Pictures/b.jpg", null);
        ObjectInfo recycled = client.getInfoById("CUST1", a, NONE, null);
        assertEquals(ObjectStatus.RECYCLED, recycled.getObjectStatus());
        // A recycled object remembers the folder it left and drops out of normal listings.
        assertEquals("/Pictures", recycled.getParentPathBeforeRecycle());
        assertEquals(Arrays.asList("/Pictures/c.jpg"), paths(client.listByPath("CUST1", "/Pictures", null, null, null, NONE, false, null, null)));
        // Restoring b brings the listing back to b and c.
        client.restoreByPath("CUST1", "/Pictures/b.jpg", null);
        assertEquals(2, client.listByPath("CUST1", "/Pictures", null, null, null, NONE, false, null, null).size());

        client.removeByPath("CUST1", "/Pictures/c.jpg", null);
        // Emptying the bin purges a. With c removed as well, only b's 100 bytes still count as
        // used.
        assertFalse(client.emptyRecycleBin("CUST1", null).isPartial());
        assertEquals(100, client.getUserStorage("CUST1", null).getUsedSpace());
        try {
            // a went with the bin, so there is nothing left to restore.
            client.restoreById("CUST1", a, null);
            fail("purged with the recycle bin");
        } catch (MetadataNotFoundException expected) {
        }
    }

    @Test
    public void termsOfUseAreOfferedAcceptedAndRecordedAndOldClientVersionsRefused() throws Exception {
        // Set before linking, so every reply in this test offers version 2.0.
        server.setTermsVersion("2.0");
        CloudDriveHttpClient client = linkedClient();
        // Terms are offered before any account exists.
        assertEquals("2.0", client.getTermsOfUse("CUST1").get(0).getVersion());
        // The account is made without accepting any terms, so the accepted version reads as the
        // empty string.
        client.createAccount("CUST1", null);
        assertEquals("", client.getAcceptedTermsOfUse("CUST1", null));
        try {
            // Only the version on offer can be accepted.
            client.acceptTermsOfUse("CUST1", "1.0");
            fail("not a version on offer");
        } catch (InvalidParameterException expected) {
        }
        client.acceptTermsOfUse("CUST1", "2.0");
        assertEquals("2.0", client.getAcceptedTermsOfUse("CUST1", null));
        // The accepted version is also recorded on the account.
        assertEquals("2.0", client.getAccountDetails("CUST1").getTermsOfUseVersion());
        assertTrue(client.isVersionSupported(client.getMinimumSupportedVersion()));
        // The minimum supported version is itself supported, and the version one below it is not.
        assertFalse(client.isVersionSupported(client.getMinimumSupportedVersion() - 1));
    }

    @Test
    public void eachCustomerSeesOnlyTheDriveOfTheAccountItsDeviceSigns() throws Exception {
        CloudDriveHttpClient first = linkedClient();
        first.createAccount("CUST1", "1.0");
        first.createFolderByPath("CUST1", "/", "Mine", null);
        CloudDriveHttpClient second = linkedClient(credentials("other@example.test"));
        try {
            // The second customer's device cannot see CUST1's account, and it has no account of
            // its own yet.
            second.getUserStorage("CUST1", null);
            fail("the other customer has no account yet");
        } catch (AccountNotFoundException expected) {
        }
        second.createAccount("CUST2", "1.0");
        assertTrue(second.listByPath("CUST2", "/", null, null, null, NONE, false, null, null).isEmpty());
        // The customer id argument does not pick the account; the signing device does, so asking
        // for CUST1 returns CUST2.
        assertEquals("CUST2", second.getUserStorage("CUST1", null).getCustomerId());
        // A newly linked device of the first customer still sees exactly one entry, the Mine
        // folder.
        assertEquals(1, linkedClient().listByPath("CUST1", "/", null, null, null, NONE, false, null, null).size());
    }
}
