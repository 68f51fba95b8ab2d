/*
 * Writes a job's status to an HBase table, one row per job. The connection is opened in start()
 * from the configured ZooKeeper quorum and port and closed in stop(). updateStatus therefore works
 * only between the two, because before start() the connection field is null.
 */
package com.brirarix.cognitive.db;

import io.dropwizard.lifecycle.Managed;

import java.io.IOException;
import java.util.UUID;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;

public class HBaseClient implements Managed {

	/**
	 * Namespace:table form; both must already exist, as the stub's CreateTable makes them.
	 */
	private static final TableName TABLE_NAME = TableName.valueOf("BG_COGNITIVE_P:processing");

	private final HBaseConfiguration configuration;
	private Connection connection;

	public HBaseClient(HBaseConfiguration configuration) {
		this.configuration = configuration;
	}

	public void updateStatus(UUID jobId, String status) {
		// A Table is cheap and fetched per call from the shared connection, then closed; IO
		// failures surface unchecked.
		try (Table table = connection.getTable(TABLE_NAME)) {
			// Row key is the job id's string form and the value is the UTF-8 status under
			// info:status, so a later put for the same job becomes its newest value.
			table.put(new Put(Bytes.toBytes(jobId.toString())).addColumn(Bytes.toBytes("info"), Bytes.toBytes("status"), Bytes.toBytes(status)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void start() throws Exception {
		Configuration conf = org.apache.hadoop.hbase.HBaseConfiguration.create();
		conf.set("hbase.zookeeper.quorum", configuration.getQuorum());
		conf.setInt("hbase.zookeeper.property.clientPort", configuration.getClientPort());
		connection = ConnectionFactory.createConnection(conf);
	}

	@Override
	public void stop() throws Exception {
		connection.close();
	}
}
