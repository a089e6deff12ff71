/*
 * Exchanges a device token for an access token over HTTPS. getAccessToken picks a base URL for the
 * marketplace id from a static table, posts a form with the token and device details, signs the
 * request with the device's private key, and parses the JSON reply. Failures while encoding,
 * signing, sending or parsing, and error replies as well, all surface as AuthenticationException
 * with the AuthPortalException code. Each call creates its own HTTP client and then shuts it down,
 * so calls share no connection state.
 */
package com.amazon.mas.client.authentication.portal;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.dscommon.signature.ADPSignatureBuilder;
import com.amazon.mas.client.dscommon.signature.SignatureBuilderException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthPortalClient {

    private static final Logger LOG = Logger.getLogger(AuthPortalClient.class);

    /**
     * Keyed by each marketplace's EMID; filled once in the static block and afterwards only read,
     * through selectEndpointForPFM.
     */
    private static Map<String,String> prodEndpointsByPFM = new HashMap<String, String>();
    static {
        prodEndpointsByPFM.put(PreferredMarketPlace.US.getEMID(), "https://www.amazon.com:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.JP.getEMID(), "https://www.amazon.co.jp:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.CN.getEMID(), "https://www.amazon.cn:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.UK.getEMID(), "https://www.amazon.co.uk:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.DE.getEMID(), "https://www.amazon.de:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.FR.getEMID(), "https://www.amazon.fr:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.IT.getEMID(), "https://www.amazon.it:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.ES.getEMID(), "https://www.amazon.es:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.BR.getEMID(), "https://www.amazon.com.br:443");
        prodEndpointsByPFM.put(PreferredMarketPlace.CA.getEMID(), "https://www.amazon.ca:443");
    }

    private final Context context;
    private final HardwareEvaluator hardware;

    @Inject
    public AuthPortalClient(Context context,
                            HardwareEvaluator hardware) {
        this.context = context;
        this.hardware = hardware;
    }

    /**
     * Exchanges the device token for an access token at the Auth Portal.
     * @param deviceToken
     *          The token for this device being used to request data.
     * @param deviceKey
     *          The private key of the device being used for signing requests.
     * @param pfm
     *          The market that the user is currently in.
     * @return the access token from the response
     */
    public String getAccessToken(final String deviceToken, final String deviceKey, final String pfm){
        // A fresh client for each call; the finally block shuts its connection manager down on
        // every exit path, including a thrown AuthenticationException.
        final DefaultHttpClient webHttpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(selectEndpointForPFM(pfm)+"/ap/exchangetoken");

        webHttpClient.getParams().setParameter("User-Agent", ApplicationHelper.getUserAgentHeaderValue(this.context));

        // The device token is sent twice: as source_token in this form and in the x-adp-token
        // header below.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source_token",deviceToken));
        params.add(new BasicNameValuePair("source_token_type","dms_token"));
        params.add(new BasicNameValuePair("requested_token_type","refresh_token"));
        params.add(new BasicNameValuePair("app_name","AppStore"));

        params.add(new BasicNameValuePair("app_version",  ApplicationHelper.getSuitableVersionNameOfCurrentPackage(this.context)));
        params.add(new BasicNameValuePair("di.os.name", "Android"));
        // These fields come from HardwareEvaluator: the manufacturer as the hardware name, the
        // model as the hardware version and the OS release as the OS version.
        params.add(new BasicNameValuePair("di.hw.name", this.hardware.getManufacturer()));
        params.add(new BasicNameValuePair("di.hw.version", this.hardware.getModel()));
        params.add(new BasicNameValuePair("di.os.version", this.hardware.getReleaseVersion()));

        try {
           // The entity and the token headers are set before signing; getSignature reads the
           // request's method and full URI, so the URL built above must not change after this
           // point.
           final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
           post.setEntity(entity);
           post.addHeader("x-adp-token",deviceToken);
           post.addHeader("x-adp-alg","SHA256withRSA:1.0");
           String signature = getSignature(post, deviceToken, deviceKey);
           post.addHeader("x-adp-signature",signature);

           HttpResponse response = webHttpClient.execute(post);
           // Download the response as string
           String responseStr = EntityUtils.toString(response.getEntity());

           // Only a JSON body with a nested response object is accepted; a body that is not JSON
           // throws JSONException, caught below, while valid JSON without a response object is
           // rejected here.
           JSONObject resObj = new JSONObject(responseStr).optJSONObject("response");
            if (resObj == null) {
                throw new AuthenticationException("Unable to retrieve access token", new MASClientErrorCode("Authentication.errorCode.AuthPortalException"));
            }
            JSONObject errorObj = resObj.optJSONObject("error");

            // An error object wins even if an access token is also present; its message is used
            // when given, otherwise a fixed text.
            if (errorObj != null) {
                LOG.e("Received error response from Auth Portal while getting access token");
                throw new AuthenticationException(errorObj.optString("message", "Error occured getting access token."), new MASClientErrorCode("Authentication.errorCode.AuthPortalException"));
            }
            // optString returns a default instead of throwing when access_token is absent, so a
            // success reply without the field is not reported as an error.
            return (resObj.optString("access_token"));
        } catch (SignatureBuilderException e) {
            LOG.e("Signature Exception while trying to get Access Token", e);
            throw new AuthenticationException(e.getMessage(), new MASClientErrorCode("Authentication.errorCode.AuthPortalException"));
        } catch (IOException e) {
            LOG.e("IO Exception while trying to get Access Token", e);
            throw new AuthenticationException(e.getMessage(), new MASClientErrorCode("Authentication.errorCode.AuthPortalException"));
        } catch (JSONException e) {
            LOG.e("JSON Exception while trying to get Access Token", e);
            throw new AuthenticationException(e.getMessage(), new MASClientErrorCode("Authentication.errorCode.AuthPortalException"));
        } finally {
            webHttpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Builds the x-adp-signature value from the private key, the HTTP method, the full request
     * URI, the current time and the device token.
     */
    private String getSignature(HttpPost request, String deviceToken,
                                String privateKey) throws SignatureBuilderException {
        ADPSignatureBuilder builder =
                new ADPSignatureBuilder()
                        .withPrivateKey(privateKey)
                        .withHttpMethod(request.getMethod())
                        .withFullPath(request.getURI().toString())
                        .withCurrentTime()
                        .withDeviceToken(deviceToken);

        String signature = builder.createSignature();

        return signature;
    }

    /**
     * A null or unknown marketplace id falls back to the US endpoint, so an unmapped marketplace
     * still gets a request rather than an error.
     */
    private String selectEndpointForPFM(String pfm){
        if (pfm != null && prodEndpointsByPFM.containsKey(pfm)) {
            return prodEndpointsByPFM.get(pfm);
        }
        return "https://www.amazon.com:443";
    }
}
