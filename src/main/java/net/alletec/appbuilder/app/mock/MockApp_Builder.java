package net.alletec.appbuilder.app.mock;

import com.google.inject.Injector;
import com.typesafe.config.Config;

import java.util.EnumSet;
import java.util.Objects;
import java.util.function.UnaryOperator;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import org.slf4j.Logger;

/**
 * Builder for {@link MockApp} instances. Tracks which properties have not been
 * set yet, so that {@link #build} can reject incomplete values and
 * {@link #buildPartial} can produce a partial value for tests.
 */
@SuppressWarnings("Immutable")
abstract class MockApp_Builder {
    /**
     * Skipping nulls lets Partial.toString drop unset properties. With only name set as "x", the
     * output is "partial MockApp{name=x}".
     */
    private final static Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

    private Logger logger;
    private String name;
    private Config serviceConfig;
    private Injector serviceInjector;

    /**
     * Each constant's toString gives the property's bean name, so the message from build reads
     * like "Not set: [name, serviceInjector]".
     */
    private enum Property {
        LOGGER("logger"),
        NAME("name"),
        SERVICE_CONFIG("serviceConfig"),
        SERVICE_INJECTOR("serviceInjector");

        private final String name;

        Property(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Every property starts out unset and leaves this set when its setter succeeds. Only clear
     * adds properties back, and build requires the set to be empty.
     */
    private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

    /**
     * Sets the value to be returned by {@link MockApp#getLogger()}
     *
     * @param logger The value for logger.
     * @return this {@code Builder} object
     * @throws NullPointerException if {@code logger} is null
     */
    public MockApp.Builder setLogger(Logger logger) {
        // The null check runs before the property is marked set. A null argument throws and leaves
        // both the old value and the set/unset state unchanged.
        this.logger = Preconditions.checkNotNull(logger);
        _unsetProperties.remove(Property.LOGGER);
        // This cast assumes the concrete builder is MockApp.Builder. Any other subclass would get
        // a ClassCastException here.
        return (MockApp.Builder) this;
    }

    /**
     * Sets the {@link MockApp#getLogger()} to the result of the provided
     * {@code mapper} applied to the current value.
     *
     * @param mapper a UnaryOperator accepting the current value and returning a new one
     */
    public MockApp.Builder mapLogger(UnaryOperator<Logger> mapper) {
        // The mapper needs the property to be set already, because getLogger throws
        // IllegalStateException otherwise. If the mapper returns null, setLogger throws and the
        // value stays as it was.
        Preconditions.checkNotNull(mapper);
        return setLogger(mapper.apply(getLogger()));
    }

    /**
     * Returns the value that will be associated with the {@link MockApp#getLogger()}
     * property when {@link #build()} or {@link #buildPartial()} is called.
     *
     * @throws IllegalStateException if the field has not been set
     */
    public Logger getLogger() {
        Preconditions.checkState(!_unsetProperties.contains(Property.LOGGER), "logger not set");
        return logger;
    }

    /**
     * Sets the value to be returned by {@link MockApp#getName()}
     *
     * @param name The value for name.
     * @return this {@code Builder} object
     * @throws NullPointerException if {@code name} is null
     */
    public MockApp.Builder setName(String name) {
        this.name = Preconditions.checkNotNull(name);
        _unsetProperties.remove(Property.NAME);
        return (MockApp.Builder) this;
    }

    /**
     * Sets the {@link MockApp#getName()} to the result of the provided
     * {@code mapper} applied to the current value.
     *
     * @param mapper a UnaryOperator accepting the current value and returning a new one
     */
    public MockApp.Builder mapName(UnaryOperator<String> mapper) {
        Preconditions.checkNotNull(mapper);
        return setName(mapper.apply(getName()));
    }

    /**
     * Returns the value that will be associated with the {@link MockApp#getName()}
     * property when {@link #build()} or {@link #buildPartial()} is called.
     *
     * @throws IllegalStateException if the field has not been set
     */
    public String getName() {
        Preconditions.checkState(!_unsetProperties.contains(Property.NAME), "name not set");
        return name;
    }

    /**
     * Sets the value to be returned by {@link MockApp#getServiceConfig()}
     *
     * @param serviceConfig The value for serviceConfig.
     * @return this {@code Builder} object
     * @throws NullPointerException if {@code serviceConfig} is null
     */
    public MockApp.Builder setServiceConfig(Config serviceConfig) {
        this.serviceConfig = Preconditions.checkNotNull(serviceConfig);
        _unsetProperties.remove(Property.SERVICE_CONFIG);
        return (MockApp.Builder) this;
    }

    /**
     * Sets the {@link MockApp#getServiceConfig()} to the result of the provided
     * {@code mapper} applied to the current value.
     *
     * @param mapper a UnaryOperator accepting the current value and returning a new one
     */
    public MockApp.Builder mapServiceConfig(UnaryOperator<Config> mapper) {
        Preconditions.checkNotNull(mapper);
        return setServiceConfig(mapper.apply(getServiceConfig()));
    }

    /**
     * Returns the value that will be associated with the {@link MockApp#getServiceConfig()}
     * property when {@link #build()} or {@link #buildPartial()} is called.
     *
     * @throws IllegalStateException if the field has not been set
     */
    public Config getServiceConfig() {
        Preconditions.checkState(!_unsetProperties.contains(Property.SERVICE_CONFIG), "serviceConfig not set");
        return serviceConfig;
    }

    /**
     * Sets the value to be returned by {@link MockApp#getServiceInjector()}
     *
     * @param serviceInjector The value for serviceInjector.
     * @return this {@code Builder} object
     * @throws NullPointerException if {@code serviceInjector} is null
     */
    public MockApp.Builder setServiceInjector(Injector serviceInjector) {
        this.serviceInjector = Preconditions.checkNotNull(serviceInjector);
        _unsetProperties.remove(Property.SERVICE_INJECTOR);
        return (MockApp.Builder) this;
    }

    /**
     * Sets the {@link MockApp#getServiceInjector()} to the result of the provided
     * {@code mapper} applied to the current value.
     *
     * @param mapper a UnaryOperator accepting the current value and returning a new one
     */
    public MockApp.Builder mapServiceInjector(UnaryOperator<Injector> mapper) {
        Preconditions.checkNotNull(mapper);
        return setServiceInjector(mapper.apply(getServiceInjector()));
    }

    /**
     * Returns the value that will be associated with the {@link MockApp#getServiceInjector()}
     * property when {@link #build()} or {@link #buildPartial()} is called.
     *
     * @throws IllegalStateException if the field has not been set
     */
    public Injector getServiceInjector() {
        Preconditions.checkState(!_unsetProperties.contains(Property.SERVICE_INJECTOR), "serviceInjector not set");
        return serviceInjector;
    }

    /**
     * Sets all property values using the given {@code MockApp} as a template.
     */
    public MockApp.Builder mergeFrom(MockApp value) {
        // Every getter on the template is called in turn. If a partial template has an unset
        // property, its getter throws UnsupportedOperationException, and the properties copied
        // before it stay set on this builder.
        setLogger(value.getLogger());
        setName(value.getName());
        setServiceConfig(value.getServiceConfig());
        setServiceInjector(value.getServiceInjector());
        return (MockApp.Builder) this;
    }

    /**
     * Copies values from the given {@code Builder}. Does not affect any properties
     * not set on the input.
     *
     * If the given builder is empty, it has no effect.
     *
     * @param template A template from which to copy non-empty properties
     * @return this {@code Builder} object
     */
    public MockApp.Builder mergeFrom(MockApp.Builder template) {
        // Upcasting to avoid calling the getters and thus throwing exceptions
        // on unset properties
        MockApp_Builder base = template;

        // The template's set/unset state is read directly, so its getters are only called for
        // properties that are already set and cannot throw.
        if (!base._unsetProperties.contains(Property.LOGGER)) {
            setLogger(template.getLogger());
        }
        if (!base._unsetProperties.contains(Property.NAME)) {
            setName(template.getName());
        }
        if (!base._unsetProperties.contains(Property.SERVICE_CONFIG)) {
            setServiceConfig(template.getServiceConfig());
        }
        if (!base._unsetProperties.contains(Property.SERVICE_INJECTOR)) {
            setServiceInjector(template.getServiceInjector());
        }
        return (MockApp.Builder) this;
    }

    /**
     * Resets all values of this builder to those of a new {@code MockApp.Builder}.
     */
    public MockApp.Builder clear() {
        // Copies the whole state of a fresh Builder, including which properties count as unset.
        MockApp_Builder _defaults = new MockApp.Builder();
        logger = _defaults.logger;
        name = _defaults.name;
        serviceConfig = _defaults.serviceConfig;
        serviceInjector = _defaults.serviceInjector;
        _unsetProperties.clear();
        _unsetProperties.addAll(_defaults._unsetProperties);
        return (MockApp.Builder) this;
    }

    /**
     * Returns a newly-created {@link MockApp} based on the contents of the
     * {@code Builder}.
     *
     * @throws IllegalStateException if any field has not been set
     */
    public MockApp build() {
        // This check is the only completeness check. Once it passes, every field holds a non-null
        // value, because the setters reject null.
        Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
        return new Value(this);
    }

    /**
     * Returns a newly-created partial {@link MockApp} for use in unit tests.
     * State checking will not be performed. Unset properties will throw an
     * {@code UnsupportedOperationException} when accessed via the partial
     * object.
     *
     * <p><em>Partials should only ever be used in tests.</em>
     *
     * @see MockApp.Builder#build
     */
    @VisibleForTesting
    public MockApp buildPartial() {
        // No check is made here, so unset fields are copied as null. Partial's getters guard
        // against returning them.
        return new Partial(this);
    }

    /**
     * Value is the completed form. Its fields are final and take the builder's references at build
     * time, so later setter calls on the builder do not change a built Value.
     */
    private static final class Value extends MockApp {
        private final Logger logger;
        private final String name;
        private final Config serviceConfig;
        private final Injector serviceInjector;

        private Value(MockApp_Builder builder) {
            this.logger = builder.logger;
            this.name = builder.name;
            this.serviceConfig = builder.serviceConfig;
            this.serviceInjector = builder.serviceInjector;
        }

        @Override
        public Logger getLogger() {
            return logger;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Config getServiceConfig() {
            return serviceConfig;
        }

        @Override
        public Injector getServiceInjector() {
            return serviceInjector;
        }

        @Override
        public boolean equals(Object obj) {
            // A Value never equals a Partial, even when every field matches.
            if (!(obj instanceof Value)) {
                return false;
            }
            Value other = (Value) obj;
            return Objects.equals(this.logger, other.logger)
                && Objects.equals(this.name, other.name)
                && Objects.equals(this.serviceConfig, other.serviceConfig)
                && Objects.equals(this.serviceInjector, other.serviceInjector);
        }

        @Override
        public int hashCode() {
            return Objects.hash(logger, name, serviceConfig, serviceInjector);
        }

        @Override
        public String toString() {
            return "MockApp{"
                + "logger=" + logger + ", "
                + "name=" + name + ", "
                + "serviceConfig=" + serviceConfig + ", "
                + "serviceInjector=" + serviceInjector
                + "}";
        }
    }

    /**
     * Partial is the incomplete form. It remembers which properties were unset and refuses to
     * return them.
     */
    private static final class Partial extends MockApp {
        private final Logger logger;
        private final String name;
        private final Config serviceConfig;
        private final Injector serviceInjector;
        private final EnumSet<Property> _unsetProperties;

        Partial(MockApp_Builder builder) {
            this.logger = builder.logger;
            this.name = builder.name;
            this.serviceConfig = builder.serviceConfig;
            this.serviceInjector = builder.serviceInjector;

            // The set is cloned so that setters called on the builder later cannot make a property
            // count as set inside an existing partial.
            this._unsetProperties = builder._unsetProperties.clone();
        }

        @Override
        public Logger getLogger() {
            // This throws UnsupportedOperationException, not the builder's IllegalStateException,
            // so callers can tell a partial apart from an unfinished builder.
            if (_unsetProperties.contains(Property.LOGGER)) {
                throw new UnsupportedOperationException("logger not set");
            }
            return logger;
        }

        @Override
        public String getName() {
            if (_unsetProperties.contains(Property.NAME)) {
                throw new UnsupportedOperationException("name not set");
            }
            return name;
        }

        @Override
        public Config getServiceConfig() {
            if (_unsetProperties.contains(Property.SERVICE_CONFIG)) {
                throw new UnsupportedOperationException("serviceConfig not set");
            }
            return serviceConfig;
        }

        @Override
        public Injector getServiceInjector() {
            if (_unsetProperties.contains(Property.SERVICE_INJECTOR)) {
                throw new UnsupportedOperationException("serviceInjector not set");
            }
            return serviceInjector;
        }

        @Override
        public boolean equals(Object obj) {
            // Partials compare their unset sets as well as their fields. Two partials that differ
            // only in which properties were left unset are therefore not equal.
            if (!(obj instanceof Partial)) {
                return false;
            }
            Partial other = (Partial) obj;
            return Objects.equals(this.logger, other.logger)
                && Objects.equals(this.name, other.name)
                && Objects.equals(this.serviceConfig, other.serviceConfig)
                && Objects.equals(this.serviceInjector, other.serviceInjector)
                && Objects.equals(this._unsetProperties, other._unsetProperties);
        }

        @Override
        public int hashCode() {
            return Objects.hash(logger, name, serviceConfig, serviceInjector, _unsetProperties);
        }

        @Override
        public String toString() {
            return "partial MockApp{"
                + COMMA_JOINER.join(
                !_unsetProperties.contains(Property.LOGGER) ? "logger=" + logger : null,
                !_unsetProperties.contains(Property.NAME) ? "name=" + name : null,
                !_unsetProperties.contains(Property.SERVICE_CONFIG) ? "serviceConfig=" + serviceConfig : null,
                !_unsetProperties.contains(Property.SERVICE_INJECTOR) ? "serviceInjector=" + serviceInjector : null)
                + "}";
        }
    }
}
