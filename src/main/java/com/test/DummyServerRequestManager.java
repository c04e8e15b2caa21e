package com.test;

import com.nativex.monetization.communication.ServerRequestManager;

/**
 * A ServerRequestManager that reaches no server, for TestVideoOffer to override with its canned
 * answers.
 */
public class DummyServerRequestManager extends ServerRequestManager
{
}
