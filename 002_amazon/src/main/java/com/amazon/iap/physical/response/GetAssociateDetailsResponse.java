package com.amazon.iap.physical.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.mas.client.iap.physical.type.AssociateTag;

import org.json.JSONObject;

public class GetAssociateDetailsResponse extends Unmarshallable {

    private static final String TAG = GetAssociateDetailsResponse.class.getSimpleName();

    protected String appToken;
    protected AssociateTag associateTag;

    /**
     * Gets the Associate Tag, if any, that may be associated with the app.
     *
     * @return Associate tag value.
     */
    public AssociateTag getAssociateTag() {
        return associateTag;
    }

    /**
     * @return String containing the app token.
     */
    public String getAppToken() {
        return appToken;
    }

    @Override
    public void fromJson(final JSONObject object) {
        super.fromJson(object);

        // optString gives "" for a missing key, so appToken is never null after parsing.
        this.appToken = object.optString("appToken");

        final String tag = object.optString("associateTag");
        // An AssociateTag is always created, holding "" when the response has none. Null therefore
        // does not signal a missing tag after fromJson.
        this.associateTag = new AssociateTag(tag);
    }

}
