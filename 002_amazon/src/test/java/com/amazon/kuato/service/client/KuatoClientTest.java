/*
 * Runs KuatoClient against a SuggestionServerStandIn that each test starts, seeds with terms and
 * their row formats, and stops in tearDown. The first test checks that a query matches terms
 * regardless of case and yields one Row per matching term, in the order the terms were added, and
 * that a term with no format gives DEFAULT. The second test checks that an unavailable answer
 * carrying a Retry-After value makes the client return null and then skip requests while it backs
 * off, and that a client whose server has stopped returns null.
 */
package com.amazon.kuato.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazon.mas.client.MASClientApplication;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.kuato.SuggestionServerStandIn;

/**
 * Search suggestions: the client posts the query to the suggestion server and turns its rows into
 * Row objects; a 503 with Retry-After backs it off; a failed request gives null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class KuatoClientTest {

    private SuggestionServerStandIn server;
    private KuatoClient client;

    @Before
    public void setUp() throws Exception {
        server = new SuggestionServerStandIn();
        server.start();
        server.addTerm("angry birds", "MINI_DETAIL");
        server.addTerm("angry cats", "CAROUSEL");
        // With a null format the row comes back as Row.Format.DEFAULT, as the first test checks
        // for "mine".
        server.addTerm("minecraft", null);
        client = new KuatoClient();
        client.setEndpoint(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void suggestionsAreTheRowsTheServerComputesFromTheQuery() {
        // "Angry" matches "angry birds" and "angry cats" but not "minecraft", which gives two
        // rows.
        final ArrayList<Row> rows = client.getSuggestions("Angry");

        assertEquals(2, rows.size());
        assertEquals(Row.Format.MINI_DETAIL, rows.get(0).getFormat());
        assertEquals("angry birds", rows.get(0).getItems().get(0).get("title"));
        // The server fills the rating field; the client keeps it as the string "4.5".
        assertEquals("4.5", rows.get(0).getItems().get(0).get("rating"));
        assertEquals(Row.Format.CAROUSEL, rows.get(1).getFormat());
        assertEquals(Row.Format.DEFAULT, client.getSuggestions("mine").get(0).getFormat());
    }

    @Test
    public void unavailableServerBacksTheClientOffAndFailuresGiveNull() {
        server.setUnavailable("120");
        assertNull(client.getSuggestions("angry"));
        server.setUnavailable(null);

        // Within the back-off no request is made at all.
        assertNull(client.getSuggestions("angry"));
        // Only the first call reached the server, even though the server was available again for
        // the second call.
        assertEquals(1, server.getQueries().size());

        // A second client is used for the unreachable case, pointed at the URL of a server that is
        // stopped just after.
        final KuatoClient unreachable = new KuatoClient();
        unreachable.setEndpoint(server.getUrl());
        server.stop();
        assertNull(unreachable.getSuggestions("angry"));
        // A fresh server is started so that tearDown has a running server to stop.
        server = new SuggestionServerStandIn();
        try {
            server.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
