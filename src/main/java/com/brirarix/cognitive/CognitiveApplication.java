/*
 * Runs the service under Dropwizard: managed Solr and HBase clients, a Solr health check, and one
 * background thread that polls the configured Kafka topic and passes each record's value to the
 * message processor. A managed hook starts that thread. On shutdown it wakes the consumer and
 * joins the thread, so stop waits for the batch in hand.
 */
package com.brirarix.cognitive;

import com.brirarix.cognitive.core.KafkaMessageProcessor;
import com.brirarix.cognitive.core.WebHookClient;
import com.brirarix.cognitive.db.HBaseClient;
import com.brirarix.cognitive.db.SolrClient;
import com.brirarix.cognitive.health.SolrHealthCheck;

import io.dropwizard.core.Application;
import io.dropwizard.core.setup.Environment;
import io.dropwizard.lifecycle.Managed;

import java.time.Duration;
import java.util.List;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;

public class CognitiveApplication extends Application<CognitiveConfiguration> {

	public static void main(String[] args) throws Exception {
		new CognitiveApplication().run(args);
	}

	@Override
	public void run(CognitiveConfiguration configuration, Environment environment) {
		SolrClient solrClient = new SolrClient(configuration.solr);
		HBaseClient hBaseClient = new HBaseClient(configuration.hbase);
		environment.lifecycle().manage(solrClient);
		environment.lifecycle().manage(hBaseClient);
		environment.healthChecks().register("solr", new SolrHealthCheck(solrClient));

		KafkaMessageProcessor processor = new KafkaMessageProcessor(solrClient, hBaseClient, new WebHookClient());
		KafkaConsumer<String, String> consumer = new KafkaConsumer<>(configuration.kafka, new StringDeserializer(), new StringDeserializer());
		Thread poller = new Thread(() -> {
			// The consumer is not thread-safe, so it is used and closed only on this thread;
			// wakeup() is the one call stop() makes from outside it.
			try (consumer) {
				consumer.subscribe(List.of(configuration.topic));
				while (true) {
					consumer.poll(Duration.ofSeconds(1)).forEach(record -> processor.accept(record.value()));
				}
			} catch (WakeupException e) {
			}
		});
		environment.lifecycle().manage(new Managed() {
			@Override
			public void start() {
				poller.start();
			}

			@Override
			public void stop() throws InterruptedException {
				// wakeup makes poll throw WakeupException, which the empty catch above treats as
				// the normal way out of the loop.
				consumer.wakeup();
				poller.join();
			}
		});
	}
}
