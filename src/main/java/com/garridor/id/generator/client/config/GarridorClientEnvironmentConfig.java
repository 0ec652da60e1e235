/*
 * Works out the name of the current runtime environment. Spring passes its context to
 * setApplicationContext, which stores it in a static field so that static code can call getEnv.
 * getEnv first takes the first active profile if it is one of the known names, then tries the
 * spring.profiles.active property, and falls back to "dev". Until the context is set, getEnv
 * returns "dev".
 */
package com.garridor.id.generator.client.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

/**
 * @description: 获取当前执行环境
 */
@Configuration
public class GarridorClientEnvironmentConfig implements ApplicationContextAware {

    /**
     * Null until Spring calls setApplicationContext; getEnv returns DEFAULT_ENV while it is null.
     */
    private static ApplicationContext appContext;

    private static final String DEFAULT_ENV = "dev";

    private static final List<String> ALL_ENV_FLAG_LIST = new ArrayList<>();

    static {
        ALL_ENV_FLAG_LIST.add(DEFAULT_ENV);
        ALL_ENV_FLAG_LIST.add("test");
        ALL_ENV_FLAG_LIST.add("singapore-test");
        ALL_ENV_FLAG_LIST.add("prod");
        ALL_ENV_FLAG_LIST.add("singapore-prod");
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        appContext = applicationContext;
    }

    public static String getEnv() {

        if (appContext != null && appContext.getEnvironment() != null) {
            String[] profiles = appContext.getEnvironment().getActiveProfiles();

            String envFlag = "";

            if (profiles.length > 0) {
                envFlag = profiles[0];
            }

            // With no active profiles, envFlag stays "", which is not in the list, so lookup falls
            // through to the property. With profiles ["local","prod"], only "local" is checked, so
            // the result comes from the property.
            if (ALL_ENV_FLAG_LIST.contains(envFlag)) {
                return envFlag;
            }

            // Whatever this property holds is returned as it is, even a name outside
            // ALL_ENV_FLAG_LIST.
            envFlag = appContext.getEnvironment().getProperty("spring.profiles.active");

            if (StringUtils.isEmpty(envFlag)) {
                return DEFAULT_ENV;
            }

            return envFlag;
        }

        return DEFAULT_ENV;
    }

}
