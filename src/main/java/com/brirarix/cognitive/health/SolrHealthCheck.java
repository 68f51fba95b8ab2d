/*
 * Dropwizard health check that reports Solr healthy when a query for a random id completes,
 * whether or not it matches anything, and unhealthy on any exception.
 */
package com.brirarix.cognitive.health;

import com.brirarix.cognitive.db.SolrClient;
import com.codahale.metrics.health.HealthCheck;

import java.util.UUID;

public class SolrHealthCheck extends HealthCheck {

    public final SolrClient solrClient;

    public SolrHealthCheck(SolrClient solrClient){
        this.solrClient = solrClient;
    }

    @Override
    protected Result check() throws Exception {
        try
        {
            solrClient.readDocument(UUID.randomUUID());
            return Result.healthy();
        }
        catch (Exception ex)
        {
            return Result.unhealthy("SolR should be down!");
        }
    }
}
