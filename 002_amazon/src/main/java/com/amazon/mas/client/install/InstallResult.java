/*
 * Outcome of one request: result code, package name and error text, plus optional timing, which
 * toIntent packs into an intent built on the request's own intent. Instances come only from the
 * Builder, and apart from the timing added later by setTimingInformation all fields are final.
 */
package com.amazon.mas.client.install;

import android.content.Intent;

public final class InstallResult {
    private final InstallRequest request;
    private final int resultCode;
    private final String packageName;
    private final String errorDescription;
    /**
     * -1 marks timing as not yet recorded; InstallTask fills all three when it receives the
     * result.
     */
    private long startTime = -1;
    private long endTime = -1;
    private long duration = -1;

    private InstallResult(final InstallRequest request, final int resultCode,
            final String packageName, final String errorDescription) {
        this.request = request;
        this.resultCode = resultCode;
        this.packageName = packageName;
        this.errorDescription = errorDescription;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTimingInformation(final long startTime, final long endTime, final long duration) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    /**
     * Convert to an intent.
     *
     * @return The intent.
     */
    public Intent toIntent(final String action) {
        // Starting from a copy of the request intent keeps its original extras, while the request
        // id and install type extras are rewritten from the request's fields, which can differ
        // when the Builder overrode them.
        final Intent intent = new Intent(request.getIntent());
        intent.setAction(action);
        intent.putExtra("com.amazon.mas.client.install.request_id", request.getRequestId());
        intent.putExtra("com.amazon.mas.client.install.install_type", request.getInstallType()
                .name());
        intent.putExtra("MACS.install.result.packageName", packageName);
        intent.putExtra("MACS.install.result.resultCode", resultCode);
        intent.putExtra("MACS.install.result.errorDescription", errorDescription);
        // Timing is written all or nothing: start 1000, end 1250 and duration 250 are all added,
        // but if any of them is still -1 none are.
        if (startTime >= 0 && endTime >= 0 && duration >= 0) {
            intent.putExtra("MACS.install.result.startTime", startTime);
            intent.putExtra("MACS.install.result.endTime", endTime);
            intent.putExtra("MACS.install.result.duration", duration);
        }
        return intent;
    }

    public static class Builder {
        private final InstallRequest request;
        private final int resultCode;
        private String packageName;
        private String errorDescription;

        public Builder(final InstallRequest request, final int resultCode) {
            this.request = request;
            this.resultCode = resultCode;
            this.packageName = null;
            // Without withErrorDescription the error text is an empty string rather than null,
            // while the package name stays null.
            this.errorDescription = "";
        }

        public Builder withPackageName(final String pkgName) {
            this.packageName = pkgName;
            return this;
        }

        public Builder withErrorDescription(final String errDescription) {
            this.errorDescription = errDescription;
            return this;
        }

        public InstallResult build() {
            return new InstallResult(request, resultCode, packageName, errorDescription);
        }
    }
}
