/*
 * Lazily creates one Volley RequestQueue per process, built on the application context and an
 * HurlStack whose URL rewriter can send requests to another server.
 */
package com.dorlevo.doduotrip.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class SingleRequestQueue {

	private static RequestQueue requestQueue;

	/**
	 * Only getRequestQueue calls this constructor, and it stores the queue in the static field
	 * rather than in the instance.
	 */
	private SingleRequestQueue(Context context) {
		requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				// -Ddoduotrip.server=http://host:port sends the app's requests to that server
				String server = System.getProperty("doduotrip.server");
				// Without the property, or for any other URL, the URL passes through unchanged;
				// with it, only the matching prefix is swapped and the rest of the path is kept.
				if (server != null && originalUrl.startsWith("http://203.0.113.10")) {
					return server + originalUrl.substring("http://203.0.113.10".length());
				}
				return originalUrl;
			}
		}));
	}

	/**
	 * synchronized so that two first calls can't each build a queue.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// Using the application context keeps the long-lived queue from holding on to an
			// activity.
			new SingleRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
}
