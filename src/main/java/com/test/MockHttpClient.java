/*
 * Lets a test answer every HTTP call through one method. A subclass implements
 * execute(HttpUriRequest), and every other execute overload ignores its host and context and
 * funnels into that method. The handler forms pass the canned response through the given
 * ResponseHandler. Parameters are one BasicHttpParams kept for the client's whole life, and there
 * is no connection manager.
 */
package com.test;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Base of a canned HTTP client: the subclass answers execute(HttpUriRequest), and every other
 * form of execute is handed on to it.
 */
public abstract class MockHttpClient implements HttpClient
{
	/**
	 * Created once per client, so changes a caller makes through getParams() persist across calls.
	 */
	private final HttpParams params = new BasicHttpParams();

	@Override
	public abstract HttpResponse execute(HttpUriRequest request) throws ClientProtocolException, IOException;

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws ClientProtocolException, IOException
	{
		return execute(request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws ClientProtocolException, IOException
	{
		// A request that is not an HttpUriRequest fails at this cast with a ClassCastException
		// before the subclass sees it. The target host plays no part in the answer.
		return execute((HttpUriRequest)request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws ClientProtocolException, IOException
	{
		return execute((HttpUriRequest)request);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws ClientProtocolException, IOException
	{
		// The handler sees exactly the response the subclass produced, and whatever it returns or
		// throws goes straight back to the caller.
		return handler.handleResponse(execute(request));
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws ClientProtocolException, IOException
	{
		return handler.handleResponse(execute(request));
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws ClientProtocolException, IOException
	{
		return handler.handleResponse(execute((HttpUriRequest)request));
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws ClientProtocolException, IOException
	{
		return handler.handleResponse(execute((HttpUriRequest)request));
	}

	@Override
	public HttpParams getParams()
	{
		return params;
	}

	/** A canned client holds no connections. */
	@Override
	public ClientConnectionManager getConnectionManager()
	{
		return null;
	}
}
