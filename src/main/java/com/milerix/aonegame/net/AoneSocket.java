package com.milerix.aonegame.net;

import android.util.Log;

import com.milerix.aonegame.message.AoneMessage;
import com.milerix.aonegame.message.ByteBuffer;
import com.milerix.plugin.AoneAonesdkManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One connection to the platform server for one request and its response. The host is the one
 * set with setHost, otherwise the host of aonesdk.json; the port is the one of aonesdk.json.
 *
 * A message goes over the wire as one frame: its length (these 4 bytes included), the message
 * number, the header, then the body. A frame that ends after the header has no body (the server
 * may answer an error that way).
 */
public class AoneSocket {

	private static final String TAG = "AoneSocket";
	private static final int TIMEOUT_MS = 10000;

	private static String sHost;

	public boolean connected = false;

	private Socket mSocket;

	public static void setHost(String host) {
		sHost = host;
	}

	public AoneSocket() {
		String host = sHost != null ? sHost : AoneAonesdkManager.getHost();
		int port = AoneAonesdkManager.getPort();
		try {
			mSocket = new Socket();
			mSocket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
			mSocket.setSoTimeout(TIMEOUT_MS);
			connected = true;
		} catch (Exception e) {
			Log.e(TAG, "connect to " + host + ":" + port + " failed: " + e);
			close();
		}
	}

	/**
	 * Sends request and reads the reply into response. False on any failure. The socket is closed
	 * afterwards either way.
	 */
	public boolean call(AoneMessage request, AoneMessage response) {
		if (!connected) {
			return false;
		}
		try {
			writeMessage(mSocket.getOutputStream(), request);
			return readMessage(readFrame(mSocket.getInputStream()), response);
		} catch (Exception e) {
			Log.e(TAG, "call " + request.number + " failed: " + e);
			return false;
		} finally {
			close();
		}
	}

	private void close() {
		connected = false;
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
			// nothing left to do
		}
	}

	/** Writes message as one frame; a message whose body is null goes out with no body. */
	public static void writeMessage(OutputStream out, AoneMessage message) throws IOException {
		ByteBuffer buffer = new ByteBuffer();
		buffer.putUnsignedInt(0);
		buffer.putUnsignedInt(message.number);
		if (message.header.writeBytes(buffer) == -1
				|| (message.body != null && message.body.writeBytes(buffer) == -1)) {
			throw new IOException("cannot write message " + message.number);
		}
		int end = buffer.position();
		buffer.resetPosition(0);
		buffer.putUnsignedInt(end);
		buffer.resetPosition(end);
		out.write(buffer.toBytes());
		out.flush();
	}

	/** Reads one frame and gives what follows its length: the number, the header, the body. */
	public static ByteBuffer readFrame(InputStream in) throws IOException {
		DataInputStream input = new DataInputStream(in);
		int length = input.readInt();
		if (length < 4) {
			throw new IOException("bad frame length " + length);
		}
		byte[] content = new byte[length - 4];
		input.readFully(content);
		return new ByteBuffer(content);
	}

	/**
	 * Reads a frame's content into message: false if its number is another message's or a part
	 * cannot be read. A frame that ends after the header leaves the body as it was.
	 */
	public static boolean readMessage(ByteBuffer frame, AoneMessage message) {
		if (frame.remaining() < 4 || frame.getUnsignedInt() != message.number
				|| message.header.readBytes(frame) == -1) {
			return false;
		}
		return frame.remaining() == 0 || message.body.readBytes(frame) != -1;
	}
}
