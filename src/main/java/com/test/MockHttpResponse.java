/*
 * Builds an HTTP/1.1 200 response whose entity is the given string, typed as JSON, so code reading
 * the entity gets that body back.
 */
package com.test;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * A canned HTTP 200 response whose entity is the given body.
 */
public class MockHttpResponse extends BasicHttpResponse
{
	public MockHttpResponse(String body)
	{
		super(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");
		setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
	}
}
