/*
 * Gets ids over HTTP from the server named by the mogicid.server property of a classpath
 * properties file. One lazily created instance holds one HttpClient, which every generator shares,
 * and caches one generator per bizType. Each generator call sends a GET to /nextId and parses the
 * comma-separated body into longs. No request goes out until nextId is called.
 */
package com.garridor.id.generator.client.factory.impl;

import com.garridor.id.generator.base.generator.IdGenerator;
import com.garridor.id.generator.client.utils.PropertiesLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: Client of the id server at mogicid.server. Hands out one IdGenerator per bizType;
 * nothing is asked of the server until an id is.
 */
public class IdGeneratorFactoryClient {

    private static final String DEFAULT_LOCATION = "mogicid_client.properties";

    private static IdGeneratorFactoryClient instance;

    private final HttpClient httpClient = HttpClient.newHttpClient();

    private final Map<String, IdGenerator> generators = new ConcurrentHashMap<>();

    private final String server;

    private IdGeneratorFactoryClient(String location) {
        server = PropertiesLoader.loadProperties(location == null ? DEFAULT_LOCATION : location)
                .getProperty("mogicid.server");
    }

    /**
     * @param location client properties file on the classpath, null for mogicid_client.properties
     */
    public static synchronized IdGeneratorFactoryClient getInstance(String location) {
        if (instance == null) {
            // The location only matters on the first call; later calls return the existing
            // instance whatever location they pass.
            instance = new IdGeneratorFactoryClient(location);
        }
        return instance;
    }

    public IdGenerator getIdGenerator(String bizType) {
        // computeIfAbsent on the ConcurrentHashMap builds at most one generator per bizType, so
        // repeated calls get the same object; a null bizType makes the map throw
        // NullPointerException.
        return generators.computeIfAbsent(bizType, HttpIdGenerator::new);
    }

    /**
     * Asks the server for the ids of one bizType: GET /nextId?bizType=B&batchSize=N answers N ids,
     * comma-separated.
     */
    private class HttpIdGenerator implements IdGenerator {

        private final String bizType;

        HttpIdGenerator(String bizType) {
            this.bizType = bizType;
        }

        @Override
        public Long nextId() {
            // Asks for a batch of one and returns its only element.
            return nextId(1).get(0);
        }

        @Override
        public List<Long> nextId(Integer batchSize) {
            URI uri = URI.create("http://" + server + "/nextId?bizType="
                    + URLEncoder.encode(bizType, StandardCharsets.UTF_8) + "&batchSize=" + batchSize);
            HttpResponse<String> response;
            try {
                response = httpClient.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
            } catch (IOException e) {
                throw new UncheckedIOException("id server " + server + " failed", e);
            } catch (InterruptedException e) {
                // The interrupt flag is set again before wrapping, so callers further up can still
                // see the interruption.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted asking id server " + server, e);
            }
            // Any status other than 200 counts as failure, and the server's body goes into the
            // message.
            if (response.statusCode() != 200) {
                throw new IllegalStateException("id server " + server + " answered "
                        + response.statusCode() + ": " + response.body());
            }
            List<Long> ids = new ArrayList<>();
            // The body and each part are trimmed, so "2,3,4\n" gives [2, 3, 4]; an empty or
            // non-numeric part throws NumberFormatException.
            for (String id : response.body().trim().split(",")) {
                ids.add(Long.valueOf(id.trim()));
            }
            return ids;
        }
    }
}
