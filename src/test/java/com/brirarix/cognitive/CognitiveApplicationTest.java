/*
 * End-to-end tests running the whole service from config.yml against local Kafka, Solr and HBase.
 * The first publishes a job on the documents topic and waits for the webhook POST on a throwaway
 * HTTP server. It then reads the job back from Solr and HBase. The second checks that the
 * registered Solr health check passes and that an unreachable Solr reports a failure message.
 */
package com.brirarix.cognitive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirarix.cognitive.core.ObjectMapperFactory;
import com.brirarix.cognitive.db.SolrClient;
import com.brirarix.cognitive.db.SolrConfiguration;
import com.brirarix.cognitive.health.SolrHealthCheck;
import com.sun.net.httpserver.HttpServer;

import io.dropwizard.testing.junit5.DropwizardAppExtension;
import io.dropwizard.testing.junit5.DropwizardExtensionsSupport;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.solr.common.SolrDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(DropwizardExtensionsSupport.class)
class CognitiveApplicationTest {

	/**
	 * Started once for the class; config.yml must name the documents topic and reach Kafka at
	 * localhost:9092 for the test message to be consumed.
	 */
	private static final DropwizardAppExtension<CognitiveConfiguration> APP = new DropwizardAppExtension<>(CognitiveApplication.class, "config.yml");

	@Test
	void storesAJobAndPostsItsSummary() throws Exception {
		CompletableFuture<String> callback = new CompletableFuture<>();
		// Port 0 lets the OS choose a free port, read back below to build the callback URL.
		HttpServer receiver = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		receiver.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes());
			// Length -1 means no response body follows.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			// Hands the raw request body to the test thread, which waits on the future below.
			callback.complete(body);
		});
		receiver.start();
		UUID jobId = UUID.randomUUID();
		String callbackUrl = "http://localhost:" + receiver.getAddress().getPort() + "/";
		try (KafkaProducer<String, String> producer = new KafkaProducer<>(Map.of("bootstrap.servers", "localhost:9092"), new StringSerializer(), new StringSerializer())) {
			// The callback URL sits under stages.QUEUED.callbackUrl; get() waits for Kafka's
			// acknowledgement so send failures surface here.
			producer.send(new ProducerRecord<>("documents", "{\"jobId\":\"" + jobId + "\",\"taskId\":\"t1\",\"status\":\"QUEUED\",\"stages\":{\"QUEUED\":{\"callbackUrl\":\"" + callbackUrl + "\"}},\"summary\":{\"description\":\"d\",\"duration\":1}}")).get();
		}
		// String comparison, so key order matters; QUEUED maps to statusCode 202, stages is not
		// sent, and the wait is capped at 60 seconds.
		assertEquals("{\"jobId\":\"" + jobId + "\",\"status\":\"QUEUED\",\"statusCode\":202,\"taskId\":\"t1\",\"summary\":{\"description\":\"d\",\"duration\":1}}", callback.get(60, TimeUnit.SECONDS));

		// A separate client outside the lifecycle, so it is started and stopped by hand.
		SolrClient solrClient = new SolrClient(APP.getConfiguration().solr);
		solrClient.start();
		SolrDocument stored = solrClient.readDocument(jobId).orElseThrow();
		assertEquals("QUEUED", stored.get("status"));
		// The stored value must come back as an Integer, since a Long 202 would not equal the
		// boxed int.
		assertEquals(202, stored.get("statusCode"));
		solrClient.stop();

		Configuration conf = HBaseConfiguration.create();
		// Only the port is set, so the quorum stays at the HBase default; 63501 must match the
		// stub and the app's hbase settings.
		conf.set("hbase.zookeeper.property.clientPort", "63501");
		try (Connection connection = ConnectionFactory.createConnection(conf); Table table = connection.getTable(TableName.valueOf("BG_COGNITIVE_P:processing"))) {
			assertEquals("QUEUED", Bytes.toString(table.get(new Get(Bytes.toBytes(jobId.toString()))).getValue(Bytes.toBytes("info"), Bytes.toBytes("status"))));
		}
	}

	@Test
	void solrHealthCheck() throws Exception {
		assertTrue(APP.getEnvironment().healthChecks().runHealthCheck("solr").isHealthy());
		// No kerberos block, and port 1 is expected to refuse connections, so Solr requests fail.
		SolrClient down = new SolrClient(ObjectMapperFactory.deserialize("{\"url\":\"http://localhost:1/solr/\",\"core\":\"cognitive\"}", SolrConfiguration.class));
		down.start();
		// Called directly because this client is not registered; the unhealthy result carries this
		// message.
		assertEquals("SolR should be down!", new SolrHealthCheck(down).execute().getMessage());
	}
}
