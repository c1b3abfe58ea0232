/*
 * Turns on Spring scheduling and picks the PingJob bean from the automaticPingJob.enabled
 * property.
 */
package com.obvoza.pospay.client.util.spring;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Spring Schedule configuration
 */

@Configuration
@EnableScheduling
public class SpringScheduleConfiguration {

    @Value("${automaticPingJob.enabled}")
    private String enableAutomaticPingJob;

    @Bean
    public PingJob ping() {
        // parseBoolean is true only for "true" in any case, so "1" or "yes" selects the
        // startup-only ping.
        if (Boolean.parseBoolean(enableAutomaticPingJob)) {
            return new PingJobImpl();
        }

        return new PingJobAtStartupOnly();
    }
}
