/*
 * Creates temporary registration tokens through RioMobileIngressProxy and later checks their
 * status, wrapping the JSON replies in the response types that RegistrationSessionManager callers
 * expect. createRegistrationSession generates a request id, asks the proxy for a token that
 * expires twelve hours later, and stores the request id and token prefix in fields;
 * getRegistrationInfo reads those same fields to ask for the status, so a session must be created
 * before it is polled. Both public calls run on an AsyncTask background executor and report
 * through the listener with a null ServiceCall. A single shared instance is reached through
 * getInstance.
 */
package com.amazon.mShop.dash.registration;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.mShop.dash.RioMobileIngressProxy;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionRequest;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoRequest;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoResponse;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoResponseListener;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class DashRegistrationSessionManager implements
        RegistrationSessionManager
{

    private static final String TAG = DashRegistrationSessionManager.class
            .getSimpleName();

    private static final DashRegistrationSessionManager INSTANCE = new DashRegistrationSessionManager();

    /**
     * When this is non-null, both response builders skip the proxy and return canned responses
     * built from it.
     */
    private static final String TOKEN_OVERRIDE = null;

    /**
     * Each session creation overwrites these fields, so later status polls follow the newest
     * session.
     */
    private String mRequestId = null;
    private String mTokenPrefix = null;

    /**
     * This is the current time plus 12 hours, and Calendar rolls the day over, so a call at 20:00
     * gives 08:00 the next day.
     */
    private static Date getExpirationDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, 12);
        return cal.getTime();
    }

    private CreateRegistrationSessionResponse createRegistrationSessionResponse()
            throws Exception
    {
        CreateRegistrationSessionResponse response;
        if (TOKEN_OVERRIDE != null)
        {
            response = new CreateRegistrationSessionResponse()
            {

                {
                    setRegistrationSessionId(TOKEN_OVERRIDE);
                }
            };
        } else
        {
            // A new random UUID is made for each session, and status polls send it back.
            mRequestId = UUID.randomUUID().toString();
            Log.d(TAG, "Using request id: " + mRequestId);
            JSONObject jsonResp = RioMobileIngressProxy.getInstance()
                    .createTemporaryRegistrationToken(mRequestId,
                            getExpirationDate());
            Log.d(TAG, "Got response");

            // The prefix is kept for status lookups, and the token handed to callers is the prefix
            // followed by tokenSecret, so prefix "ab" and secret "cd" give "abcd". A missing key
            // makes getString throw, which ends in the listener's error callback.
            mTokenPrefix = jsonResp.getString("tokenPrefix");

            final String token = mTokenPrefix
                    + jsonResp.getString("tokenSecret");
            response = new CreateRegistrationSessionResponse()
            {
                {
                    setRegistrationSessionId(token);
                }
            };
        }
        return response;
    }

    private GetRegistrationInfoResponse getRegistrationInfoResponse()
            throws Exception
    {
        GetRegistrationInfoResponse response;
        if (TOKEN_OVERRIDE != null)
        {
            response = new GetRegistrationInfoResponse()
            {
                {
                    setRegistrationId(mRequestId);
                    setRegistered(true);
                    setUrl("https://help.example/ftue/android/");
                }
            };
        } else
        {
            // The status is looked up by the request id and prefix stored at the last session
            // creation; a missing "registered" or "helpLink" key throws and goes to the error
            // callback.
            final JSONObject jsonResp = RioMobileIngressProxy.getInstance()
                    .getTemporaryRegistrationTokenStatus(mRequestId,
                            mTokenPrefix);
            Log.d(TAG, "Got response: " + jsonResp.toString());
            response = new GetRegistrationInfoResponse()
            {
                {
                    setRegistrationId(mRequestId);
                    setRegistered(jsonResp.getBoolean("registered"));
                    setUrl(jsonResp.getString("helpLink"));
                }
            };
        }
        return response;
    }

    private DashRegistrationSessionManager()
    {
    }

    public static DashRegistrationSessionManager getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void createRegistrationSession(
            final CreateRegistrationSessionRequest request,
            final CreateRegistrationSessionResponseListener listener)
    {

        // The listener is called on the background thread, and any exception, including one from
        // the proxy, becomes an error callback instead of reaching the caller.
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    CreateRegistrationSessionResponse resp = createRegistrationSessionResponse();
                    listener.completed(resp, null);
                } catch (Exception e)
                {
                    Log.e(TAG, "Problem getting token", e);
                    listener.error(e, null);
                }
            }
        });

    }

    @Override
    public void getRegistrationInfo(
            final GetRegistrationInfoRequest request,
            final GetRegistrationInfoResponseListener listener)
    {

        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    GetRegistrationInfoResponse resp = getRegistrationInfoResponse();
                    listener.completed(resp, null);
                } catch (Exception e)
                {
                    Log.e(TAG, "Problem checking registration info", e);
                    listener.error(e, null);
                }
            }
        });
    }
}
