/*
 * Checks the voice Action JSON mapping in three ways. A nested action tree must survive
 * deserialize, serialize and deserialize again. Every constant in ActionNames must deserialize to
 * the class whose simple name plus "_v1" it is, and must serialize back under that same name. JSON
 * with no action key, or with an unknown name, must throw an IOException whose message mentions
 * the action.
 */
package com.amazon.shopapp.voice.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.shopapp.voice.actions.v1.AuthenticationRequiredAction;
import com.amazon.shopapp.voice.actions.v1.OpenToolTip;
import com.amazon.shopapp.voice.actions.v1.ReorderItem;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;

public class ActionTest {

    @Test
    public void nestedActionsRoundTrip() throws IOException {
        // Three levels of nested actions. ReorderItem also carries an "extra" key, which
        // deserialize must tolerate for the round trip to pass.
        String json = "{\"action\":\"AuthenticationRequiredAction_v1\",\"retryWithLatestAccessToken\":true,"
            + "\"actionToPerform\":{\"action\":\"ReorderItem_v1\",\"asin\":\"B00TEST\",\"extra\":1,"
            + "\"toolTip\":{\"action\":\"OpenToolTip_v1\",\"id\":\"t1\",\"type\":\"EDUCATIONAL\",\"maxDisplayCount\":3}}}";

        Action again = Action.deserialize(Action.serialize(Action.deserialize(json)));

        AuthenticationRequiredAction auth = (AuthenticationRequiredAction) again;
        assertTrue(auth.shouldRetryWithLatestAccessToken());
        ReorderItem reorder = (ReorderItem) auth.getActionToPerform();
        assertEquals("B00TEST", reorder.getAsin());
        OpenToolTip toolTip = reorder.getToolTip();
        assertEquals("t1", toolTip.getId());
        assertEquals(OpenToolTip.ToolTipType.EDUCATIONAL, toolTip.getType());
        assertEquals(3, toolTip.getMaxDisplayCount());
    }

    @Test
    public void everyNamedActionHasItsClass() throws Exception {
        // getFields returns only public fields, and get(null) reads static ones. Every public
        // constant of ActionNames must therefore be a String, or the cast fails.
        for (Field field : ActionNames.class.getFields()) {
            String name = (String) field.get(null);
            Action action = Action.deserialize("{\"action\":\"" + name + "\"}");
            assertEquals(name, action.getClass().getSimpleName() + "_v1");
            assertTrue(Action.serialize(action).contains("\"action\":\"" + name + "\""));
        }
    }

    @Test
    public void missingOrUnknownActionFails() {
        // The first JSON has no action key at all. The second names an action the test expects to
        // have no class.
        for (String json : new String[] {"{\"asin\":\"B00TEST\"}", "{\"action\":\"OpenCart_v1\"}"}) {
            try {
                Action.deserialize(json);
                fail(json);
            } catch (IOException expected) {
                assertTrue(expected.getMessage().contains("action"));
            }
        }
    }
}
