/*
 * ZooKeeper quorum and client port that HBaseClient.start applies.
 */
package com.brirarix.cognitive.db;

public class HBaseConfiguration {

	private String quorum;
	private int clientPort;

	public String getQuorum() {
		return quorum;
	}

	public int getClientPort() {
		return clientPort;
	}
}
