// Stand-in for the download-manager system service of the maker's device platform; no such service
// runs here, so getSystemService("amazon_download") gives none.
package com.amazon.android.app;

public interface IAmazonDownloadManager {
}
