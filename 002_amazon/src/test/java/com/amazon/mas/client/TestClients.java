/*
 * Holds the graph's caching WebHttpClient, selected by its Named qualifier, in a public field that
 * TestClients$$InjectAdapter fills when an instance is injected.
 */
package com.amazon.mas.client;

import com.amazon.mas.client.http.WebHttpClient;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The qualified objects of the graph that tests use, injected as the part's components get them.
 */
public class TestClients {

    @Inject
    @Named("notToBeUsedDirectlyCaching")
    public WebHttpClient cachingClient;
}
