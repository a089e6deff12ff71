package com.a9.pisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.a9.pisa.details.PISAProductDetailsRequest;
import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.product.ProductBase;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.PISASearchBarcodeRequest;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.search.ProductCatalog;
import com.a9.pisa.server.ProductLookupServer;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.fenberix.Loops;
import com.fenberix.PisaLoopback;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PISAManagerTest {
    private ProductLookupServer mServer;

    static class Outcome<T> implements PISAResultSubscriber<T> {
        T response;
        Exception error;

        @Override
        public void onCompleted(T response) {
            this.response = response;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        boolean done() {
            return response != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // one account for every test: the client keeps its token for 15 minutes, whoever sets
        // other credentials meanwhile
        String application = RuntimeEnvironment.getApplication().getPackageName();
        PISAManager.setApplication(application);
        PISAManager.setUsername("viewit-user");
        PISAManager.setSecret("viewit-secret");
        mServer = new ProductLookupServer(application, "viewit-user", "viewit-secret");
        mServer.addProduct("B000000001", "Green tea", "0123456789012");
        mServer.addSupplementalProduct("SKU-1", "Local green tea", "0123456789012");
        mServer.addProduct("B000000002", "Black tea", "0999999999999");
        mServer.start();
        PisaLoopback.connect(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void barcodeSearchIsSignedAndFindsTheCataloguesAskedFor() throws Exception {
        Outcome<PISASearchBarcodeResponse> outcome = new Outcome<>();
        PISAManager.getInstance(RuntimeEnvironment.getApplication()).sendBarcodeSearchRequest(outcome,
                new PISASearchBarcodeRequest("0123456789012", EnumSet.of(ProductCatalog.AMAZON, ProductCatalog.SC)));
        assertTrue(Loops.runUntil(outcome::done));

        assertNull(outcome.error);
        assertEquals("B000000001", outcome.response.getResult().get(0).getAsin());
        assertEquals("Local green tea", outcome.response.getScSearchResult().get(0).getTitle());
        assertTrue(outcome.response.getFreshSearchResult().isEmpty());
        assertTrue(mServer.getRequests().get(0).contains("catalogs=,amazon,supplementalcatalog"));
    }

    @Test
    public void productDetailsTellCatalogueFromSupplementalProducts() throws Exception {
        mServer.setDetails("B000000002", "book_display_on_website", Collections.singletonMap("model", "BT-2"));
        Outcome<PISAProductDetailsResponse> outcome = new Outcome<>();
        PISAManager.getInstance(RuntimeEnvironment.getApplication()).sendProductDetailsRequest(outcome,
                new PISAProductDetailsRequest(Arrays.asList("B000000002", " SKU-1 ")));
        assertTrue(Loops.runUntil(outcome::done));

        assertNull(outcome.error);
        List<ProductBase> products = outcome.response.getProducts();
        assertEquals(2, products.size());
        assertEquals(ProductBase.ProductType.AMAZON, products.get(0).getProductType());
        assertEquals("Local green tea", ((SCProductInfo) products.get(1)).getTitle());
    }

    @Test
    public void failureStatusAndNetworkErrorReachOnError() throws Exception {
        ProductLookupServer otherAccount = new ProductLookupServer(RuntimeEnvironment.getApplication().getPackageName(), "viewit-user", "another-secret");
        otherAccount.start();
        PisaLoopback.connect(otherAccount);
        Outcome<PISASearchBarcodeResponse> refused = new Outcome<>();
        PISAManager.getInstance(RuntimeEnvironment.getApplication()).sendBarcodeSearchRequest(refused,
                new PISASearchBarcodeRequest("0123456789012", EnumSet.of(ProductCatalog.AMAZON)));
        assertTrue(Loops.runUntil(refused::done));
        assertNull(refused.response);
        assertEquals("AuthenticationFailure", refused.error.getMessage());

        otherAccount.stop();
        Outcome<PISAProductDetailsResponse> unreachable = new Outcome<>();
        PISAManager.getInstance(RuntimeEnvironment.getApplication()).sendProductDetailsRequest(unreachable,
                new PISAProductDetailsRequest(Arrays.asList("B000000001")));
        assertTrue(Loops.runUntil(unreachable::done));
        assertNotNull(unreachable.error);
        assertNull(unreachable.response);
    }

    @Test
    public void productDetailsFailureWithAProductListReachesOnError() throws Exception {
        byte[] refusal = "{\"status\":\"FAILURE\",\"code\":\"InvalidRequest\",\"product\":[]}".getBytes("UTF-8");
        RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(refusal));
        queue.start();
        PISAManager.setCustomRequestQueue(queue);
        Outcome<PISAProductDetailsResponse> outcome = new Outcome<>();
        PISAManager.getInstance(RuntimeEnvironment.getApplication()).sendProductDetailsRequest(outcome,
                new PISAProductDetailsRequest(Arrays.asList("B000000001")));
        assertTrue(Loops.runUntil(outcome::done));
        assertNull(outcome.response);
        assertEquals("InvalidRequest", outcome.error.getMessage());
    }
}
