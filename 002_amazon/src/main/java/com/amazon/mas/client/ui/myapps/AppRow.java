/*
 * Holds the data for one row in the app list: fixed identity fields set once in the constructor,
 * display text, a current update state, and download byte counters from which a percentage is
 * derived. The view reads it through setModel and re-reads the counters, reason code and enrolment
 * flag each time it redraws a state.
 */
package com.amazon.mas.client.ui.myapps;

/**
 * Represents an app row entry.
 *
 */
public class AppRow {
    private String asin;
    private String packageName;
    private String version;
    private String title;
    private String developer;
    /**
     * These counters are protected rather than private, so subclasses in this package can update
     * them without the setters; getProgress reads both.
     */
    protected long bytesDownloaded;
    protected long bytesTotal;
    private String reason;
    private String imageUrl;
    /**
     * This is the state the view switches on when the model is bound; it is null until set, and
     * the view then leaves its layout unchanged.
     */
    private AppRowView.UpdateState state;
    private long downloadId;
    private int reasonCode;
    private boolean banjoEnrolled;
    
    /**
     * The identifier, package name and version have no setters, so a row keeps them for its whole
     * life.
     */
    public AppRow(String asin, String packageName, String version){
        this.asin = asin;
        this.packageName = packageName;
        this.version = version;
    }
    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }
    
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    public String getReason() {
        return reason;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setDeveloper(String developer) {
        this.developer = developer;
    }
    
    public String getDeveloper() {
        return developer;
    }
    
    public void setBanjoEnrolled(boolean banjoEnrolled){
        this.banjoEnrolled = banjoEnrolled;
    }
    
    public boolean isBanjoEnrolled(){
        return banjoEnrolled;
    }
    
    public String getAsin() {
        return asin;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setState(AppRowView.UpdateState state) {
        this.state = state;
    }
    
    public AppRowView.UpdateState getState() {
        return state;
    }
    
    public int getProgress() {
        // Returns 0 when the total is unknown or zero, which also avoids dividing by zero;
        // otherwise integer division truncates, e.g. 512 of 2048 gives 25 and 1 of 3 gives 33.
        return bytesTotal > 0 ? (int) (100 * bytesDownloaded/bytesTotal) : 0;
    }
    
    public long getTotalBytes() {
        return bytesTotal;
    }
    
    public void setTotalBytes(long l) {
        this.bytesTotal = l;
    }
    
    public long getDownloadedBytes() {
        return bytesDownloaded;
    }
    
    public void setDownloadedBytes(long l) {
        this.bytesDownloaded = l;
    }
    
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }
    
    public int getReasonCode() {
        return reasonCode;
    }
    
    public long getDownloadId(){
        return downloadId;
    }
    
    public void setDownloadId(long downloadId){
        this.downloadId = downloadId;
    }
}
