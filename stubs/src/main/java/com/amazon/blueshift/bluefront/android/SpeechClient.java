// Stand-in for the speech service's Android client (speech to intent). No recogniser can be had, so
// it works its results out of the audio itself. The audio is 16-bit linear PCM (audio/x-l16,
// big-endian, 16 kHz), looked at in 20 ms frames; a frame is sound when its level reaches 2% of full
// scale. Each stretch of sound between pauses of 300 ms or more is one interpretation (at most the
// request's maxResultCount), and each run of sound of 60 ms or more in it one token, named after its
// pitch ("440hz"). Scores: ASR from the stretch's loudness, NLU from the share of it that is sound.
// Audio of another type or with an odd number of bytes fails with SpeechClientException; no audio at
// all fails with status 400.
package com.amazon.blueshift.bluefront.android;

import com.amazon.blueshift.bluefront.android.audio.AudioStream;
import com.amazon.blueshift.bluefront.android.common.BluefrontCredential;
import com.amazon.blueshift.bluefront.android.request.SpeechRequest;
import com.amazon.dee.result.bif.BIF;
import com.amazon.dee.result.bif.Intent;
import com.amazon.dee.result.bif.Interpretation;
import com.amazon.dee.result.bif.Score;
import com.amazon.dee.result.bif.ScoreSource;
import com.amazon.dee.result.bif.Token;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SpeechClient<T> {
    private static final MediaType L16 = MediaType.create("audio", "x-l16");
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 50;
    private static final double SOUND_LEVEL = 0.02;
    private static final double FULL_LOUDNESS = 0.5;
    private static final int MIN_TOKEN_FRAMES = 3;
    private static final int PAUSE_FRAMES = 15;

    private final SpeechRequest<T> mRequest;
    private final AudioStream mAudioStream;
    private final BluefrontCredential mCredential;
    private SpeechRequestListener<T> mListener;

    public SpeechClient(final SpeechRequest<T> request, final AudioStream audioStream,
                        final BluefrontCredential credential) {
        mRequest = request;
        mAudioStream = audioStream;
        mCredential = credential;
    }

    public void setSpeechRequestListener(final SpeechRequestListener<T> listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void startListening() {
        short[] samples;
        try {
            if (!mAudioStream.getMediaType().withoutParameters().equals(L16)) {
                throw new IOException("Unsupported audio type " + mAudioStream.getMediaType());
            }
            byte[] audio = mAudioStream.readAll();
            if (audio.length % 2 != 0) {
                throw new IOException("Audio ends inside a sample");
            }
            samples = new short[audio.length / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((audio[2 * i] << 8) | (audio[2 * i + 1] & 0xff));
            }
        } catch (IOException e) {
            mListener.onError(new SpeechClientException("Unable to read the audio", e));
            return;
        }
        if (samples.length == 0) {
            mListener.onError(HttpURLConnection.HTTP_BAD_REQUEST);
            return;
        }
        // Only speech-to-intent requests exist, and their results are BIF.
        mListener.onBluefrontResults((T) recognize(samples));
    }

    private BIF recognize(final short[] samples) {
        int frames = (samples.length + FRAME_SAMPLES - 1) / FRAME_SAMPLES;
        double[] energy = new double[frames];
        int[] crossings = new int[frames];
        for (int i = 0; i < samples.length; i++) {
            double s = samples[i] / 32768.0;
            energy[i / FRAME_SAMPLES] += s * s;
            if (i > 0 && (samples[i] < 0) != (samples[i - 1] < 0)) {
                crossings[i / FRAME_SAMPLES]++;
            }
        }
        boolean[] sound = new boolean[frames];
        for (int f = 0; f < frames; f++) {
            int n = Math.min(FRAME_SAMPLES, samples.length - f * FRAME_SAMPLES);
            sound[f] = Math.sqrt(energy[f] / n) >= SOUND_LEVEL;
        }

        List<Interpretation> interpretations = new ArrayList<>();
        int f = 0;
        while (f < frames && interpretations.size() < mRequest.getMaxResultCount()) {
            while (f < frames && !sound[f]) {
                f++;
            }
            if (f == frames) {
                break;
            }
            // One stretch: runs of sound with gaps shorter than a pause.
            int start = f;
            int soundFrames = 0;
            double soundEnergy = 0;
            List<Token> tokens = new ArrayList<>();
            int end = f;
            while (f < frames && f - end < PAUSE_FRAMES) {
                if (!sound[f]) {
                    f++;
                    continue;
                }
                int runStart = f;
                int runCrossings = 0;
                while (f < frames && sound[f]) {
                    soundEnergy += energy[f];
                    runCrossings += crossings[f];
                    f++;
                }
                end = f;
                soundFrames += f - runStart;
                if (f - runStart >= MIN_TOKEN_FRAMES) {
                    double hz = runCrossings * (double) SAMPLE_RATE / (2.0 * (f - runStart) * FRAME_SAMPLES);
                    tokens.add(new Token(Math.round(hz / 10) * 10 + "hz"));
                }
            }
            Map<ScoreSource, Score> scores = new EnumMap<>(ScoreSource.class);
            double loudness = Math.sqrt(soundEnergy / (soundFrames * FRAME_SAMPLES));
            scores.put(ScoreSource.ASR, new Score(Math.min(1.0, loudness / FULL_LOUDNESS)));
            scores.put(ScoreSource.NLU, new Score(soundFrames / (double) (end - start)));
            interpretations.add(new Interpretation(new Intent(tokens, scores)));
        }
        return new BIF(interpretations);
    }
}
