/*
 * Round-trips the voice request and response models through a plain Jackson ObjectMapper. It
 * writes a TextCallbackActionInput with a client context and callback bytes, then reads it back.
 * It also checks that a RecognitionResponse keeps its utterance through a second round trip, and
 * that ClientContext reads JSON carrying extra keys.
 */
package com.amazon.shopapp.voice.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.Collections;

public class VoiceRequestDataTest {
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void requestDataRoundTrips() throws Exception {
        ClientContext context = new ClientContext();
        context.setProfileId(ClientContext.PROFILE_1_5);
        context.setTimeZoneId("UTC");
        context.setClientParameters(Collections.singletonMap(ClientContextConstants.PLATFORM,
            ClientContextConstants.ANDROID));
        TextCallbackActionInput input = new TextCallbackActionInput();
        input.setClientContext(context);
        // (byte) 0xff is -1, so a negative byte must survive the Base64 text Jackson writes for a
        // byte[].
        input.setServerCallbackDataBytes(new byte[] {1, 2, (byte) 0xff});

        TextCallbackActionInput read = mapper.readValue(mapper.writeValueAsString(input),
            TextCallbackActionInput.class);

        assertArrayEquals(new byte[] {1, 2, (byte) 0xff}, read.getServerCallbackDataBytes());
        // PROFILE_1_5 is expected to come back as "voice1.5". PLATFORM and ANDROID are expected to
        // come back as "platform" and "Android".
        assertEquals("voice1.5", read.getClientContext().getProfileId());
        assertEquals("UTC", read.getClientContext().getTimeZoneId());
        assertEquals("Android", read.getClientContext().getClientParameters().get("platform"));

        RecognitionResponse response = mapper.readValue(
            "{\"action\":\"OpenSearch_v1\",\"name\":\"search\",\"utterance\":\"red shoes\"}",
            RecognitionResponse.class);
        assertEquals("red shoes", mapper.readValue(mapper.writeValueAsString(response),
            RecognitionResponse.class).getUtterance());
    }

    @Test
    public void clientContextSkipsUnknownProperties() throws Exception {
        // The extra keys, one holding an array, must not make the read fail.
        ClientContext context = mapper.readValue("{\"profileId\":\"voice1.5\",\"version\":\"2\",\"other\":[1]}",
            ClientContext.class);
        assertEquals("voice1.5", context.getProfileId());
    }
}
