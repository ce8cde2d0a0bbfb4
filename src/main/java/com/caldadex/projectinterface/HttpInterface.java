package com.caldadex.projectinterface;

/**
 * Result of a request made by HttpUtil / HttpUtilPublish; called on the request's worker thread.
 */
public interface HttpInterface {

	/**
	 * Views may be touched here only after posting back to the main thread.
	 */
	void onSuccess(String response);

	void onFail();
}
