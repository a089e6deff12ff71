/*
 * Each start command wraps the audio bytes and a result callback in a SpeechRequestHandler, then
 * queues it on a single worker thread. After the handler returns, that worker stops the service
 * for the command's start id. Both success and error end in a broadcast, so a listener always
 * hears back. onDestroy closes the executor to new work.
 */
package com.amazon.mShop.wearable.wear;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amazon.mShop.wearable.wear.speech.SpeechRequestHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives recorded speech from a wearable and has it transcribed off the main thread. The audio
 * comes as the EXTRA_AUDIO bytes of the start intent; the result goes out as an
 * ACTION_SPEECH_RESULT broadcast, with the transcriptions as EXTRA_RESULT_JSON, or without it on
 * error.
 */
public class MShopWearListenerService extends Service {
    public static final String EXTRA_AUDIO = "com.amazon.mShop.wearable.wear.extra.AUDIO";
    public static final String ACTION_SPEECH_RESULT = "com.amazon.mShop.wearable.wear.action.SPEECH_RESULT";
    public static final String EXTRA_RESULT_JSON = "com.amazon.mShop.wearable.wear.extra.RESULT_JSON";

    /**
     * With one thread, queued requests never overlap and run in the order their start commands
     * arrived.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Gets the result of one speech request.
     */
    public interface SpeechResultHandler {
        void onSuccess(String json);

        void onError();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Built on the main thread, where onStartCommand runs. getByteArrayExtra gives null when
        // the intent has no audio extra.
        final SpeechRequestHandler handler = new SpeechRequestHandler(this,
            intent.getByteArrayExtra(EXTRA_AUDIO), new SpeechResultHandler() {
                @Override
                public void onSuccess(final String json) {
                    sendBroadcast(new Intent(ACTION_SPEECH_RESULT).putExtra(EXTRA_RESULT_JSON, json));
                }

                @Override
                public void onError() {
                    sendBroadcast(new Intent(ACTION_SPEECH_RESULT));
                }
            });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.run();
                // stopSelf(startId) stops the service only if no later start has come in, so an
                // early task ending does not cut off requests still queued behind it.
                stopSelf(startId);
            }
        });
        // Not sticky: if the process dies, the system does not restart the service with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already queued finish but rejects new ones.
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
