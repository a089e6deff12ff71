package com.amazon.mas.client.metrics.clickstream;

import android.os.SystemClock;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.initialization.MetricConfig;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Function of session manager is to generate session id which is unique and works till user remains at client.
 * If client will be idle for longer than the configured session life span, session expires and new session starts 
 *
 */
@Singleton
public class ClickStreamSessionManager {
    private static final Logger LOG = Logger.getLogger(ClickStreamSessionManager.class);
    private static final Object SEMAPHORE = new Object();

    /**
     * Injection fails with IllegalStateException if SHA1 is unavailable, so no instance exists
     * without a digester.
     */
    @Inject
    ClickStreamSessionManager (final MetricConfig metricConfig) {
        try {
            digester = MessageDigest.getInstance(DIGEST_MESSAGE);
        } catch (NoSuchAlgorithmException e) {
            LOG.e(String.format("NoSuchAlgorithmException caught for algorithm: %s", DIGEST_MESSAGE), e);
            throw  new IllegalStateException(String.format("NoSuchAlgorithmException caught for algorithm: %s", DIGEST_MESSAGE), e);
        }
        this.metricConfig = metricConfig;
    }

    private String sessionId;
    private String sessionIdOverride;

    private long sessionIdLastModified     =  0;
    private long sessionLifeSpan    =  0;

    private RecordLogger recordLogger = new RecordLogger(new DeviceContext());
    private MessageDigest digester;
    private final MetricConfig metricConfig;
    private static final String DIGEST_MESSAGE = "SHA1";

    /**
     * Returns a valid session id for any use. Either a valid session or a valid override is honored for use-case
     *
     * @return the override if set, otherwise the current (possibly newly generated) session id
     */
    public synchronized String getSessionId(){
        // An override is returned as is. It never expires and never refreshes the timestamp.
        if (sessionIdOverride != null) return sessionIdOverride;
        // sessionId starts null and the life span starts at 0, so the first call always creates a
        // session.
        if(!isValidSession()) {
            newSession();
        }
        else{
            synchronized (SEMAPHORE) {
                // Sliding expiry: each read of a valid session restarts the idle clock, so it ends
                // only after sessionLifeSpan ms without a call.
                sessionIdLastModified = SystemClock.elapsedRealtime();
            }
        }
        if (LOG.isVerboseEnabled()) {
            LOG.d("getSessionId()::sessionId: " + sessionId);
            LOG.d("ClickStream-Framework-SessionID: " + sessionId );
        }
        return sessionId;
    }

    private boolean isValidSession() {
            return !TextUtils.isEmpty(sessionId) && !hasSessionExpired();
    }

    private boolean hasSessionExpired() {
        long currentTime = SystemClock.elapsedRealtime();
        return (currentTime - sessionIdLastModified > sessionLifeSpan);
    }

    private void newSession(){
        String newRequestId;
        SecureRandom r = new SecureRandom();
        byte[] buf = new byte[64];
        r.nextBytes(buf);
        // MessageDigest is not thread-safe. This shared digester is reached only through the
        // synchronized getSessionId.
        byte[] hash = digester.digest(buf);
        BigInteger hashAsBigInt = new BigInteger(1, hash);
        newRequestId = hashAsBigInt.toString(10);
        // SHA-1 gives 160 bits, up to 49 decimal digits. Only the first 17 are kept.
        if(newRequestId.length() > 17){
            newRequestId = newRequestId.substring(0, 17);
        }

        // format as xxx-xxxxxxx-xxxxxxx
        StringBuilder newRequestIdFormatted = new StringBuilder(newRequestId);
        // Inserting at 10 before 3 keeps both offsets in the original digits: "12345678901234567"
        // becomes "123-4567890-1234567".
        newRequestIdFormatted.insert(10, "-");
        newRequestIdFormatted.insert(3, "-");
        synchronized (SEMAPHORE) {
            sessionId = newRequestIdFormatted.toString();
            sessionIdLastModified = SystemClock.elapsedRealtime();
            // The life span is read only when a session starts, so config changes apply from the
            // next session.
            sessionLifeSpan = metricConfig.getSessionLifeSpan();
        }
        recordLogger.v(ClickStreamSessionManager.class.getName(), "Generating a new session with id '" + sessionId + "'");
        LOG.v("Generating a new session with id '" + sessionId + "'");
    }
}
