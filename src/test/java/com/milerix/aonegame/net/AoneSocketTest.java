/*
 * Tests AoneSocket's reply framing directly. frameOf writes a message with writeMessage into
 * memory and reads it back with readFrame, and readMessage then decodes that frame into a given
 * response object. The single test covers an error reply with no body, a frame read into the wrong
 * response type, and a frame cut short.
 */
package com.milerix.aonegame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milerix.aonegame.message.AoneLoginResponse;
import com.milerix.aonegame.message.AoneMessage;
import com.milerix.aonegame.message.ByteBuffer;
import com.milerix.aonegame.message.QueryChannelConfigResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framing AoneSocket reads replies with, where the jobs' own tests don't reach. */
@RunWith(RobolectricTestRunner.class)
public class AoneSocketTest {

	private static ByteBuffer frameOf(AoneMessage message) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AoneSocket.writeMessage(out, message);
		return AoneSocket.readFrame(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void errorReplyWithEmptyBodyKeepsItsCodeWhileOtherOrCutRepliesAreRefused() throws Exception {
		AoneLoginResponse error = new AoneLoginResponse();
		error.header().cmdResult = -7;
		// A nonzero cmdResult with a null body must still decode to true and keep its code of -7.
		error.body = null;
		AoneLoginResponse read = new AoneLoginResponse();
		assertTrue(AoneSocket.readMessage(frameOf(error), read));
		assertEquals(-7, read.header().cmdResult);

		// The same frame read into a QueryChannelConfigResponse is refused.
		assertFalse(AoneSocket.readMessage(frameOf(error), new QueryChannelConfigResponse()));

		AoneLoginResponse full = new AoneLoginResponse();
		full.body().token = "token";
		byte[] bytes = frameOf(full).toBytes();
		// Dropping the last two bytes of a frame that has a body makes readMessage return false.
		ByteBuffer cut = new ByteBuffer(Arrays.copyOf(bytes, bytes.length - 2));
		assertFalse(AoneSocket.readMessage(cut, new AoneLoginResponse()));
	}
}
