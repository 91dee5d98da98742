/*
 * Writes the connection's queued packets one by one with sendNext until the queue is empty, then
 * ends.
 */
package com.fennoto.csc.trade.client;

class SendThread extends Thread {

	final SocketConnection connection;

	SendThread(SocketConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		while (!connection.sendQueue.isEmpty())
			this.connection.sendNext();
	}

}
