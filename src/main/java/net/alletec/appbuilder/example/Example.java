/*
 * Builds one app value and one message value through their builders, then prints the app name, one
 * config entry, the message tag and the payload turned back into text.
 */
package net.alletec.appbuilder.example;

import com.google.inject.Guice;
import com.typesafe.config.ConfigFactory;

import java.nio.charset.StandardCharsets;

import net.alletec.appbuilder.app.mock.MockApp;
import net.alletec.appbuilder.message.core.blockingqueue.BlockingQueueMessage;
import org.slf4j.LoggerFactory;

/** Builds a MockApp and a BlockingQueueMessage through their builders and prints them. */
public class Example {
    public static void main(String[] args) {
        // The tests show that build() throws IllegalStateException naming every property left
        // unset, so all four setters are needed here.
        MockApp app = new MockApp.Builder()
            .setLogger(LoggerFactory.getLogger(Example.class))
            .setName("example-app")
            .setServiceConfig(ConfigFactory.parseString("service.port = 8080"))
            .setServiceInjector(Guice.createInjector())
            .build();
        BlockingQueueMessage message = new BlockingQueueMessage.Builder()
            .setSerializedPayload("hello, queue".getBytes(StandardCharsets.UTF_8))
            .setTag("greeting")
            .build();

        System.out.println("app name: " + app.getName());
        // getInt reads the path parsed from the config string above, so this prints 8080.
        System.out.println("service.port: " + app.getServiceConfig().getInt("service.port"));
        System.out.println("message tag: " + message.getTag());
        // The payload was encoded as UTF-8 above and is decoded with the same charset, so this
        // prints "hello, queue" unchanged.
        System.out.println("message payload: "
            + new String(message.getSerializedPayload(), StandardCharsets.UTF_8));
    }
}
