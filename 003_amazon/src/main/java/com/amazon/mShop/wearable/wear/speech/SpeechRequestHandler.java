/*
 * Runs one speech-to-intent recognition for a recorded audio buffer on whatever thread executes
 * it. A request is built with a US locale, a result cap, a fresh request id, recording metadata,
 * and customer, session and device details when an account is signed in. The bytes are streamed
 * through a speech client using access credentials read from string resources. A listener joins
 * each interpretation's tokens into a phrase, groups the phrases by their highest confidence bin,
 * and passes the result to the handler as pretty-printed JSON. Recognition errors reach the
 * handler's onError, while exceptions thrown during setup are only logged.
 */
package com.amazon.mShop.wearable.wear.speech;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.bluefront.api.common.TranslateToObfuscatedCustomerIdFrom;
import com.amazon.blueshift.bluefront.android.SpeechClient;
import com.amazon.blueshift.bluefront.android.SpeechClientException;
import com.amazon.blueshift.bluefront.android.audio.AudioStream;
import com.amazon.blueshift.bluefront.android.common.AndroidDevice;
import com.amazon.blueshift.bluefront.android.common.BluefrontCredential;
import com.amazon.blueshift.bluefront.android.request.SpeechRequest;
import com.amazon.blueshift.bluefront.android.request.SpeechToIntentRequestBuilder;
import com.amazon.dee.result.bif.BIF;
import com.amazon.dee.result.bif.ConfidenceBin;
import com.amazon.dee.result.bif.Intent;
import com.amazon.dee.result.bif.Interpretation;
import com.amazon.dee.result.bif.Score;
import com.amazon.dee.result.bif.ScoreSource;
import com.amazon.dee.result.bif.Token;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.wearable.wear.MShopWearListenerService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Each instance carries one audio buffer and one result handler, all set once in the constructor,
 * and performs one recognition per run call.
 */
public class SpeechRequestHandler implements Runnable {
    private static final String TAG                              = "SpeechRequestHandler";
    private static final String AUDIO_INITIATOR_METADATA_KEY     = "audioInitiator";
    private static final String AUDIO_INITIATOR_METADATA_VALUE   = "AUDIO_RECORDING";
    private static final String AUDIO_DATA_SOLICITOR_METADATA_KEY    = "audioDataSolicitor";
    private static final String AUDIO_DATA_SOLICITOR_METADATA_VALUE  = "MSHOP_ANDROIDWEAR_PROD_APP";
    private static final String LIVE_TRAFIC_METADATA_KEY             = "isLiveTraffic";
    private static final Boolean LIVE_TRAFIC_METADATA_VALUE          = Boolean.TRUE;
    private static final String MSHOP_APP_VERSION_METADATA_KEY       = "appVersion";
    private static final String SESSION_ID_METADATA_KEY              = "SessionId";
    /**
     * The audio stream is labelled with this media type, so mAudio must already hold samples in
     * that format.
     */
    private static final MediaType BLUEFRONT_MEDIA_TYPE              = MediaType.parse("audio/x-l16");
    /**
     * This is only the count requested from the service; each returned interpretation with a
     * non-empty phrase adds one string to the JSON.
     */
    private static final int MAX_SPEECH_INTERPRETATIONS = 5;

    final Context mContext;
    final byte[] mAudio;
    final MShopWearListenerService.SpeechResultHandler mResultHandler;

    public SpeechRequestHandler(final Context context,
                                final byte[] audio,
                                final MShopWearListenerService.SpeechResultHandler resultHandler) {
        mContext = context;
        mAudio = audio;
        mResultHandler = resultHandler;
    }

    /**
     * Builds a new request on every call, so each run gets its own random request id.
     */
    private SpeechRequest<BIF> buildSpeechRequest() {
        SpeechToIntentRequestBuilder<BIF, ?> builder = SpeechRequest.speechToIntentRequestBuilder()
            .maxResultCount(MAX_SPEECH_INTERPRETATIONS)
            .locale(Locale.US)
            .requestId(UUID.randomUUID().toString());

        Map<String,Object> metadata = new HashMap<>(4);
        metadata.put(AUDIO_INITIATOR_METADATA_KEY, AUDIO_INITIATOR_METADATA_VALUE);
        metadata.put(AUDIO_DATA_SOLICITOR_METADATA_KEY, AUDIO_DATA_SOLICITOR_METADATA_VALUE);
        metadata.put(LIVE_TRAFIC_METADATA_KEY, LIVE_TRAFIC_METADATA_VALUE);
        // If the package lookup fails, the error is logged and the request goes out without the
        // appVersion entry.
        try {
            metadata.put(MSHOP_APP_VERSION_METADATA_KEY, mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error", e);
        }

        AndroidDevice.Builder androidDeviceBuilder = new AndroidDevice.Builder(mContext);
        // Customer id, session id and device id are attached only when a signed-in account id is
        // non-empty; otherwise the device is built from the context alone.
        String directedId = SSOUtil.getCurrentAccount(mContext);
        if (!TextUtils.isEmpty(directedId)) {
            builder.customer(directedId, TranslateToObfuscatedCustomerIdFrom.DIRECTED_ID);
            String sessionId = CookieBridge.getCurrentSessionId();
            // Session and device ids are each added only when non-empty, so either may be missing
            // even for a signed-in customer.
            if (!TextUtils.isEmpty(sessionId)) {
                metadata.put(SESSION_ID_METADATA_KEY, sessionId);
            }
            String deviceId = AndroidPlatform.getInstance().getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                androidDeviceBuilder.deviceId(deviceId);
            }
        }
        builder.device(androidDeviceBuilder.build());
        builder.metadataMap(metadata);
        return builder.build();
    }

    @Override
    public void run() {
        try {
            AudioStream audioStream = new AudioStream(BLUEFRONT_MEDIA_TYPE,
                new ByteArrayInputStream(mAudio));
            // The access id and key come from app resources, so changing them needs no code
            // change.
            BluefrontCredential credentials = new BluefrontCredential(
                mContext.getResources().getString(R.string.config_asr_access_id),
                mContext.getResources().getString(R.string.config_asr_access_key)
            );
            // Wiring order matters: the listener is set before startListening so that no callback
            // is missed.
            SpeechClient<BIF> client = new SpeechClient<>(buildSpeechRequest(), audioStream, credentials);
            client.setSpeechRequestListener(new AbstractSpeechRequestListener<BIF>() {
                // Both error paths call onError with no status code or exception detail.
                @Override
                public void onError(final int statusCode) {
                    mResultHandler.onError();
                }

                @Override
                public void onError(final SpeechClientException ex) {
                    mResultHandler.onError();
                }

                @Override
                public void onBluefrontResults(BIF bif) {
                    // Maps a bin name to its phrases, kept in the order the interpretations
                    // arrive.
                    Map<String, List<String>> bestInterpretations = new HashMap<>();
                    for (Interpretation interpretation : bif.getInterpretations()) {
                        Intent intent = interpretation.getIntent();
                        // Tokens are joined with single spaces, so tokens "red" and "shoes" give
                        // "red shoes".
                        StringBuilder sb = new StringBuilder();
                        for (Token token : intent.getTokens()) {
                            if (sb.length() != 0) {
                                sb.append(" ");
                            }
                            sb.append(token.getValue());
                        }
                        String interpretationStr = sb.toString();
                        // Interpretations with no tokens give an empty phrase and are skipped, so
                        // they never create a bin entry.
                        if (!interpretationStr.isEmpty()) {
                            // Group interpretations by their highest confidence bin
                            ConfidenceBin currentBin = null;
                            for (Map.Entry<ScoreSource, Score> entry : intent.getConfidenceScores().entrySet()) {
                                ScoreSource key = entry.getKey();
                                Score value = entry.getValue();
                                value.getValue();
                                // Bins are compared by enum ordinal, so a phrase scored in bins
                                // with ordinals 1 and 2 is filed under ordinal 2.
                                if (currentBin == null || currentBin.ordinal() < value.getBin().ordinal()) {
                                    currentBin = value.getBin();
                                }
                            }
                            // The list for a bin is created the first time that bin name appears;
                            // later phrases in the same bin are appended to it.
                            if (!bestInterpretations.containsKey(currentBin.getBinName())) {
                                bestInterpretations.put(currentBin.getBinName(), new ArrayList<String>());
                            }
                            bestInterpretations.get(currentBin.getBinName()).add(interpretationStr);
                        }
                    }
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        // The output has the shape {"binName": ["phrase", ...]}; if no phrase
                        // survives, it is an empty JSON object.
                        String json = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(bestInterpretations);
                        mResultHandler.onSuccess(json);
                    } catch (JsonProcessingException e) {
                        // A serialization failure is reported as a plain error, like a recognition
                        // failure.
                        mResultHandler.onError();
                    }
                }
            });
            // Results and errors are delivered through the listener set above, not returned from
            // this call.
            client.startListening();
        } catch (Exception e) {
            // Failures while building the stream, credentials, request or client are only logged
            // here, and the result handler receives no callback for them.
            Log.e(TAG, "Unable to transcribe audio", e);
        }
    }
}
