/*
 * Runs the wear listener service under Robolectric and checks the broadcast it sends back.
 * transcribe registers a receiver for the result action and starts the service with the audio
 * extra. It then polls, idling the main looper, until the broadcast arrives. tone builds the test
 * audio sample by sample. One test expects transcriptions grouped into confidence bins. The other
 * expects an empty recording to produce the broadcast without JSON.
 */
package com.amazon.mShop.wearable.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MShopWearListenerServiceTest {
    /**
     * Samples per second: tone writes RATE * ms / 1000 samples, so 200 ms gives 3200 samples, or
     * 6400 bytes.
     */
    private static final int RATE = 16000;

    /**
     * Set by the receiver on the main looper and read by the polling loop; it stays null until the
     * result broadcast arrives.
     */
    private Intent mResult;

    /** Big-endian 16-bit PCM: a tone, or silence when hz is 0. */
    private static void tone(final ByteArrayOutputStream out, final int hz, final int amplitude, final int ms) {
        for (int i = 0; i < RATE * ms / 1000; i++) {
            // Each sample is amplitude times a sine at hz. At amplitude 16000 it stays inside the
            // signed 16-bit range.
            int s = hz == 0 ? 0 : (int) (amplitude * Math.sin(2 * Math.PI * hz * i / RATE + 0.3));
            // ByteArrayOutputStream.write keeps only the low eight bits of its int. So s >> 8
            // gives the high byte and s the low byte, negative samples included.
            out.write(s >> 8);
            out.write(s);
        }
    }

    private Intent transcribe(final byte[] audio) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context c, final Intent intent) {
                mResult = intent;
            }
        }, new IntentFilter(MShopWearListenerService.ACTION_SPEECH_RESULT));
        // Flags 0 and startId 1 go to onStartCommand, which queues the work on the worker thread
        // and returns at once.
        Robolectric.buildService(MShopWearListenerService.class,
            new Intent().putExtra(MShopWearListenerService.EXTRA_AUDIO, audio)).create().startCommand(0, 1);
        // Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper so the
        // broadcast sent from the worker thread reaches the receiver.
        for (int i = 0; i < 250 && mResult == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when no broadcast arrived in that time.
        assertNotNull(mResult);
        return mResult;
    }

    @Test
    public void audioIsTranscribedAndGroupedByConfidence() throws Exception {
        // Only 40 ms of silence separates the 440 and 660 bursts, and the test expects them as one
        // phrase, "440hz 660hz". The 400 ms silences separate phrases.
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        tone(audio, 440, 16000, 200);
        tone(audio, 0, 0, 40);
        tone(audio, 660, 16000, 200);
        tone(audio, 0, 0, 400);
        // quiet, with a long gap inside: low loudness, medium share of sound
        tone(audio, 880, 2000, 200);
        // A 240 ms gap still falls inside one phrase, since the medium bin is expected to hold
        // "880hz 550hz" together.
        tone(audio, 0, 0, 240);
        tone(audio, 550, 2000, 200);
        tone(audio, 0, 0, 400);
        tone(audio, 330, 16000, 200);
        tone(audio, 0, 0, 400);
        // too short for a word: an interpretation without text
        tone(audio, 440, 16000, 20);

        String json = transcribe(audio.toByteArray()).getStringExtra(MShopWearListenerService.EXTRA_RESULT_JSON);

        @SuppressWarnings("unchecked")
        Map<String, List<String>> bins = new ObjectMapper().readValue(json, Map.class);
        // Exactly two bins are expected, so no bin holds an entry for the trailing 20 ms burst.
        assertEquals(2, bins.size());
        assertEquals(Arrays.asList("440hz 660hz", "330hz"), bins.get("high"));
        assertEquals(Arrays.asList("880hz 550hz"), bins.get("medium"));
    }

    @Test
    public void noAudioIsAnError() throws Exception {
        // An empty byte array is expected to end in onError, whose broadcast carries no JSON
        // extra.
        assertFalse(transcribe(new byte[0]).hasExtra(MShopWearListenerService.EXTRA_RESULT_JSON));
    }
}
