package net.alletec.appbuilder.app.mock;

import com.google.inject.Injector;
import com.typesafe.config.Config;

import org.slf4j.Logger;

/**
 * A mock app that holds a logger, a name, a service config and a service injector. Built with
 * {@link MockApp.Builder}.
 */
public abstract class MockApp {
    public abstract Logger getLogger();

    public abstract String getName();

    public abstract Config getServiceConfig();

    public abstract Injector getServiceInjector();

    /** Builder for {@link MockApp} instances. */
    public static class Builder extends MockApp_Builder {}
}
