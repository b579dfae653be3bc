/*
 * Checks the same builder contract for BlockingQueueMessage, whose payload is a byte array.
 * Equality, hash codes and printing go by the bytes the array holds rather than by the array
 * reference. The static from(value) factory is also tested, as a way to start a builder from an
 * existing message.
 */
package net.alletec.appbuilder.message.core.blockingqueue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BlockingQueueMessageTest {
  private static final byte[] PAYLOAD = "payload".getBytes(StandardCharsets.UTF_8);

  private static BlockingQueueMessage.Builder complete() {
    return new BlockingQueueMessage.Builder().setSerializedPayload(PAYLOAD).setTag("t");
  }

  @Test
  void buildsCompleteValueAndRefusesIncompleteOne() {
    BlockingQueueMessage message = complete().build();
    // The test requires that build keeps the same array reference rather than a copy.
    assertSame(PAYLOAD, message.getSerializedPayload());
    assertEquals("t", message.getTag());

    BlockingQueueMessage.Builder incomplete = new BlockingQueueMessage.Builder();
    IllegalStateException e = assertThrows(IllegalStateException.class, incomplete::build);
    assertEquals("Not set: [serializedPayload, tag]", e.getMessage());
  }

  @Test
  void mapsSetPropertyAndRefusesUnsetOne() {
    assertEquals("t2", complete().mapTag(t -> t + "2").getTag());
    BlockingQueueMessage.Builder empty = new BlockingQueueMessage.Builder();
    // Mapping the tag before it is set throws IllegalStateException.
    assertThrows(IllegalStateException.class, () -> empty.mapTag(t -> t));
  }

  @Test
  void mergesFromValueAndFromBuilderSkippingUnsetProperties() {
    BlockingQueueMessage value = complete().build();
    // from(value) starts a builder already filled with the message's properties, so building it at
    // once gives an equal message.
    assertEquals(value, BlockingQueueMessage_Builder.from(value).build());

    BlockingQueueMessage.Builder target = complete().setTag("old");
    // The source sets only the tag, so the payload from complete() stays and the tag becomes
    // "new".
    target.mergeFrom(new BlockingQueueMessage.Builder().setTag("new"));
    assertEquals(complete().setTag("new").build(), target.build());
  }

  @Test
  void clearResetsBuilderToNewState() {
    BlockingQueueMessage.Builder builder = complete().clear();
    IllegalStateException e = assertThrows(IllegalStateException.class, builder::build);
    assertEquals("Not set: [serializedPayload, tag]", e.getMessage());
    // After clear, reading the tag from the builder throws as well.
    assertThrows(IllegalStateException.class, builder::getTag);
  }

  @Test
  void buildsPartialValueWithOnlySetProperties() {
    BlockingQueueMessage partial = new BlockingQueueMessage.Builder().setTag("x").buildPartial();
    assertEquals("partial BlockingQueueMessage{tag=x}", partial.toString());
    assertEquals("x", partial.getTag());
    // The payload was never set, so its getter on the partial value throws
    // UnsupportedOperationException.
    assertThrows(UnsupportedOperationException.class, partial::getSerializedPayload);
  }

  @Test
  void comparesAndPrintsValues() {
    BlockingQueueMessage message = complete().build();
    // clone gives a different array with the same bytes, so the two messages differ only in the
    // reference.
    BlockingQueueMessage sameBytes = complete().setSerializedPayload(PAYLOAD.clone()).build();
    assertEquals(message, sameBytes);
    assertEquals(message.hashCode(), sameBytes.hashCode());
    // Partial values also compare payloads by their contents.
    assertEquals(complete().buildPartial(), complete().setSerializedPayload(PAYLOAD.clone()).buildPartial());
    assertNotEquals(message, complete().setTag("u").build());
    assertNotEquals(message, complete().buildPartial());
    // The payload prints as its list of decimal byte values, as Arrays.toString gives.
    assertEquals("BlockingQueueMessage{serializedPayload=" + Arrays.toString(PAYLOAD) + ", tag=t}", message.toString());
  }
}
