package net.alletec.appbuilder.message.core.blockingqueue;

/**
 * A message that holds a serialized payload and a tag. Built with {@link BlockingQueueMessage.Builder}.
 */
public interface BlockingQueueMessage {
  byte[] getSerializedPayload();

  String getTag();

  /** Builder for {@link BlockingQueueMessage} values. */
  class Builder extends BlockingQueueMessage_Builder {}
}
