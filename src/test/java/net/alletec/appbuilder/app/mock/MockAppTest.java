/*
 * Checks the MockApp builder with JUnit. build refuses missing properties and names them, mapName
 * changes only a property that is set, and mergeFrom copies only set properties. clear empties the
 * builder, buildPartial gives a value whose unset getters throw, and values compare and print by
 * their properties. Each test starts from complete(), which sets all four properties from shared
 * constants, so identity checks with assertSame work on the logger and injector.
 */
package net.alletec.appbuilder.app.mock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MockAppTest {
    private static final Logger LOGGER = LoggerFactory.getLogger(MockAppTest.class);
    private static final Config CONFIG = ConfigFactory.parseString("port = 8080");
    private static final Injector INJECTOR = Guice.createInjector();

    /**
     * Returns a new builder on each call, so a test that changes it never affects another test.
     */
    private static MockApp.Builder complete() {
        return new MockApp.Builder()
            .setLogger(LOGGER)
            .setName("app")
            .setServiceConfig(CONFIG)
            .setServiceInjector(INJECTOR);
    }

    @Test
    void buildsCompleteValueAndRefusesIncompleteOne() {
        MockApp app = complete().build();
        assertSame(LOGGER, app.getLogger());
        assertEquals("app", app.getName());
        assertEquals(8080, app.getServiceConfig().getInt("port"));
        assertSame(INJECTOR, app.getServiceInjector());

        MockApp.Builder incomplete = new MockApp.Builder().setName("app").setServiceConfig(CONFIG);
        IllegalStateException e = assertThrows(IllegalStateException.class, incomplete::build);
        // The message lists only the unset properties, in the order the getters are declared.
        assertEquals("Not set: [logger, serviceInjector]", e.getMessage());
    }

    @Test
    void mapsSetPropertyAndRefusesUnsetOne() {
        assertEquals("app-1", complete().mapName(n -> n + "-1").getName());
        MockApp.Builder empty = new MockApp.Builder();
        // Mapping a property that was never set throws instead of passing null to the function.
        assertThrows(IllegalStateException.class, () -> empty.mapName(n -> n));
        // A mapper that returns null is refused with NullPointerException, so a set property never
        // holds null.
        assertThrows(NullPointerException.class, () -> complete().mapName(n -> null));
    }

    @Test
    void mergesFromValueAndFromBuilderSkippingUnsetProperties() {
        MockApp value = complete().build();
        // Merging a complete value into an empty builder copies all four properties, so the
        // rebuilt value is equal to the original.
        assertEquals(value, new MockApp.Builder().mergeFrom(value).build());

        MockApp.Builder target = complete().setName("old");
        // The source builder has only name set, so the merge replaces "old" with "new" and keeps
        // the other three properties from complete().
        target.mergeFrom(new MockApp.Builder().setName("new"));
        assertEquals(complete().setName("new").build(), target.build());
    }

    @Test
    void clearResetsBuilderToNewState() {
        MockApp.Builder builder = complete().clear();
        IllegalStateException e = assertThrows(IllegalStateException.class, builder::build);
        assertEquals("Not set: [logger, name, serviceConfig, serviceInjector]", e.getMessage());
        // The builder's own getters also throw once a property is unset, not only build().
        assertThrows(IllegalStateException.class, builder::getName);
    }

    @Test
    void buildsPartialValueWithOnlySetProperties() {
        MockApp partial = new MockApp.Builder().setName("x").buildPartial();
        // The string starts with "partial" and lists only the properties that were set.
        assertEquals("partial MockApp{name=x}", partial.toString());
        assertEquals("x", partial.getName());
        assertThrows(UnsupportedOperationException.class, partial::getLogger);
    }

    @Test
    void comparesAndPrintsValues() {
        MockApp app = complete().build();
        assertEquals(app, complete().build());
        assertEquals(app.hashCode(), complete().build().hashCode());
        assertNotEquals(app, complete().setName("other").build());
        // A partial value is never equal to a full one, even when it has the same properties.
        assertNotEquals(app, complete().buildPartial());
        assertEquals("MockApp{logger=" + LOGGER + ", name=app, serviceConfig=" + CONFIG
            + ", serviceInjector=" + INJECTOR + "}", app.toString());
    }
}
