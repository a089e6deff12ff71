/*
 * Holds a product lookup response and the Gson deserializer that builds it. The deserializer
 * copies status, code and message, then reads "product" as either an array or a single object.
 * Each entry with "asin" becomes a Product with basic info, plus parsed full details when
 * "details" is present. Each entry with "UCSKU" becomes an SCProductInfo, and other entries are
 * skipped. getProducts strips nulls from the list on its first call and returns the stored list
 * itself.
 */
package com.a9.pisa.details;

import com.a9.pisa.PISAResponse;
import com.a9.pisa.logging.PISALog;
import com.a9.pisa.product.Product;
import com.a9.pisa.product.ProductBase;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.models.FullDetailsLookupResponse;
import com.a9.pisa.util.FullDetailsParseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class PISAProductDetailsResponse extends PISAResponse {

    private List<ProductBase> product;
    /**
     * Set after the first null cleanup so later getProducts calls skip the rescan; nulls added
     * after that call stay in the list.
     */
    private boolean removedNulls = false;

    public List<ProductBase> getProducts() {
        if (product == null) {
            return Collections.emptyList();
        }
        if (!removedNulls) {
            // Removes every null element by mutating the stored list in place, not a copy.
            product.removeAll(Collections.singleton(null));
            removedNulls = true;
        }
        return product;
    }

    public static class ProductLookupResponseAdapter implements JsonDeserializer<PISAProductDetailsResponse> {
        private static final String TAG = ProductLookupResponseAdapter.class.getSimpleName();

        @Override
        public PISAProductDetailsResponse deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = element.getAsJsonObject();
            PISAProductDetailsResponse response = new PISAProductDetailsResponse();

            if (jsonObject != null) {
                response.status = context.deserialize(jsonObject.get("status"), String.class);
                response.code = context.deserialize(jsonObject.get("code"), String.class);
                response.message = context.deserialize(jsonObject.get("message"), String.class);
                JsonElement jsonResult = jsonObject.get("product");
                JsonArray resultArray;
                // A single object is wrapped in a one-element array so both shapes share the loop
                // below. Any other shape, such as a primitive or JSON null, returns early with
                // product still null, which getProducts reports as an empty list.
                if (jsonResult.isJsonArray()) {
                    resultArray = jsonResult.getAsJsonArray();
                } else if (jsonResult.isJsonObject()) {
                    resultArray = new JsonArray();
                    resultArray.add(jsonResult);
                } else {
                    return response;
                }

                response.product = new ArrayList<ProductBase>();
                for (JsonElement singleResult : resultArray) {

                    if (singleResult == null || !singleResult.isJsonObject())
                        continue;

                    JsonObject singleObj = singleResult.getAsJsonObject();

                    // "asin" is tested first, so an entry carrying both "asin" and "UCSKU" becomes
                    // a Product.
                    if (singleObj.has("asin")) {
                        BasicProductInfo basicInfo = context.deserialize(singleObj, new BasicProductInfo().getClass());
                        Product prod = new Product(basicInfo.getAsin());
                        prod.setBasicProduct(basicInfo);
                        response.product.add(prod);

                        if (singleObj.has("details")) {
                            // Re-nests the entry under a "product" key to give it the shape
                            // FullDetailsLookupResponse is deserialized from.
                            JsonObject detailsAnswer = new JsonObject();
                            detailsAnswer.add("product", singleObj);
                            FullDetailsLookupResponse detailsLookup = context.deserialize(detailsAnswer, FullDetailsLookupResponse.class);
                            try {
                                // The product was already added above, so if parsing throws, it
                                // stays in the list with only basic info and the error is logged.
                                prod.setFullDetails(FullDetailsParseHelper.detailsParsing(detailsLookup));
                            } catch (JSONException e) {
                                PISALog.e(TAG, e.toString());
                            }
                        }
                    } else if (singleObj.has("UCSKU")) {
                        SCProductInfo scInfo = context.deserialize(singleObj, new SCProductInfo().getClass());
                        // SCProductInfo goes into the list directly because it is itself a
                        // ProductBase.
                        response.product.add(scInfo);
                    }
                }
            }
            return response;
        }
    }
}
