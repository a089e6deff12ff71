package com.amazon.kuato.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.amazon.kuato.service.client.KuatoServiceClient;
import com.amazon.kuato.service.client.Row;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KuatoTextChangeListener implements TextWatcher {
	private KuatoSuggestionsAdapter suggestionsAdapter;
	private KuatoServiceClient serviceClient;

	private LinkedBlockingQueue<Runnable> requestQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * One worker thread; a request waits in requestQueue while another runs, and onTextChanged can
	 * drop it from there.
	 */
	private ThreadPoolExecutor requestExecutor = new ThreadPoolExecutor(1, 1, 3, TimeUnit.SECONDS, requestQueue);

	public void setSuggestionsAdapter(KuatoSuggestionsAdapter adapter) {
		suggestionsAdapter = adapter;
	}

	public void setServiceClient(KuatoServiceClient client) {
		serviceClient = client;
	}

	public void afterTextChanged(Editable e) {		
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Create a new handler and execute the kuato query.  Store the new suggestions
		// in the suggestionsAdapter since that's what is keeping track of list
		final Handler handler = new Handler();
		Thread t = new Thread(new Runnable() {
			public void run() {
				final ArrayList<Row> suggestions = serviceClient.getSuggestions(s.toString());
				handler.post(new Runnable() {
					public void run() {
						suggestionsAdapter.addAll(suggestions);
						suggestionsAdapter.notifyDataSetChanged();
					}
				});
			}
		});

		// drop queries still waiting, only the latest one is run
		if(requestQueue.size() > 0) {
			requestQueue.clear();
		}
		// The Thread is never started itself; the executor's single worker calls its run method.
		requestExecutor.submit(t);
	}
}
