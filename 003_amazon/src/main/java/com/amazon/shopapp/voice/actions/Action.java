/*
 * Turns voice-action messages to and from JSON. Action is the abstract base of the action kinds,
 * and Jackson chooses the concrete subclass from the JSON "action" property. One static
 * ObjectMapper, set up once when the class loads, is shared by deserialize and serialize.
 */
package com.amazon.shopapp.voice.actions;

import com.amazon.shopapp.voice.actions.v1.AuthenticationRequiredAction;
import com.amazon.shopapp.voice.actions.v1.OpenDisambiguation;
import com.amazon.shopapp.voice.actions.v1.OpenError;
import com.amazon.shopapp.voice.actions.v1.OpenSearch;
import com.amazon.shopapp.voice.actions.v1.OpenToolTip;
import com.amazon.shopapp.voice.actions.v1.OpenWebView;
import com.amazon.shopapp.voice.actions.v1.OpenWishList;
import com.amazon.shopapp.voice.actions.v1.ReorderItem;
import com.amazon.shopapp.voice.actions.v1.ServerAction;
import com.amazon.shopapp.voice.actions.v1.SimpleErrorAction;
import com.amazon.shopapp.voice.actions.v1.StartScanIt;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * The type name is written as an "action" property inside the same JSON object, and that property
 * is read back to pick the subclass.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "action"
)
@JsonSubTypes({ 
    // Each name must exactly match the JSON "action" value. For example,
    // {"action":"OpenSearch_v1"} maps to OpenSearch. A new subclass must be added here before it
    // can be read.
    @JsonSubTypes.Type(value = OpenSearch.class, name = ActionNames.OPEN_SEARCH_V1),
    @JsonSubTypes.Type(value = OpenWebView.class, name = ActionNames.OPEN_WEB_VIEW_V1),
    @JsonSubTypes.Type(value = OpenWishList.class, name = ActionNames.OPEN_WISH_LIST_V1),
    @JsonSubTypes.Type(value = ReorderItem.class, name = ActionNames.REORDER_ITEM_V1),
    @JsonSubTypes.Type(value = StartScanIt.class, name = ActionNames.START_SCAN_IT_V1),  
    @JsonSubTypes.Type(value = OpenError.class, name = ActionNames.OPEN_ERROR_V1),
    @JsonSubTypes.Type(value = SimpleErrorAction.class, name = ActionNames.SIMPLE_ERROR_ACTION_V1),
    @JsonSubTypes.Type(value = OpenDisambiguation.class, name = ActionNames.OPEN_DISAMBIGUATION_V1),
    @JsonSubTypes.Type(value = ServerAction.class, name = ActionNames.SERVER_ACTION_V1),
    @JsonSubTypes.Type(value = OpenToolTip.class, name = ActionNames.OPEN_TOOLTIP_V1),
    @JsonSubTypes.Type(value = AuthenticationRequiredAction.class, name = ActionNames.AUTHENTICATION_REQUIRED_ACTION_V1)
}) 
public abstract class Action {
    
    // Declare a static ObjectMapper so that it can be reused.
    static ObjectMapper mapper = new ObjectMapper();
    
    static {
        // Ignore unknown properties during deserialization
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Deserialize a JSON string into an {@link Action}.
     */
    public static Action deserialize(final String jsonString) throws IOException {
        // Other unrecognised fields are ignored because of the static setting. Malformed JSON, or
        // an "action" value that is missing or not registered above, fails with an exception.
        return mapper.readValue(jsonString, Action.class);
    }
    
    /**
     * Serialize an {@link Action} into a JSON String.
     */
    public static String serialize(final Action action) throws IOException {
        // Jackson adds the "action" property using the registered name of the action's runtime
        // class.
        return mapper.writeValueAsString(action);
    }
}
