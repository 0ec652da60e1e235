/*
 * Checks that GarridorClientEnvironmentConfig, registered in a Spring context with one active
 * profile, reports a profile it lists through getEnv and reports dev for one it does not.
 */
package com.garridor.id.generator.client.config;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GarridorClientEnvironmentConfigTest {

    private static String envWithProfile(String profile) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.getEnvironment().setActiveProfiles(profile);
            context.register(GarridorClientEnvironmentConfig.class);
            context.refresh();
            // getEnv is static and is read after refresh, before try-with-resources closes the
            // context.
            return GarridorClientEnvironmentConfig.getEnv();
        }
    }

    @Test
    void listedProfileComesBackUnlistedGivesDev() {
        assertEquals("singapore-test", envWithProfile("singapore-test"));
        assertEquals("dev", envWithProfile("staging"));
    }
}
