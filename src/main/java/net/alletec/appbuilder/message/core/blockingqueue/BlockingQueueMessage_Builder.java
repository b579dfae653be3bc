package net.alletec.appbuilder.message.core.blockingqueue;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Objects;
import java.util.function.UnaryOperator;

@SuppressWarnings({
    "unchecked",
    "CheckReturnValue",
    "Immutable",
    "PMD.ImmutableField",
})
abstract class BlockingQueueMessage_Builder {
  public static BlockingQueueMessage.Builder from(BlockingQueueMessage value) {
    return new BlockingQueueMessage.Builder().mergeFrom(value);
  }

  // skipNulls lets the partial toString pass null for any unset property.
  private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

  // The names are the ones shown in error messages and in the partial toString output.
  private enum Property {
    SERIALIZED_PAYLOAD("serializedPayload"),

    TAG("tag");

    private final String name;

    Property(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  private byte[] serializedPayload;
  private String tag;
  // A property stays in this set until its setter runs. Setters reject null, so a property missing
  // from the set always holds a non-null value.
  private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

  /**
   * Sets the value to be used for the {@link BlockingQueueMessage#getSerializedPayload()} property.
   *
   * @param serializedPayload The value for {@code serializedPayload}
   * @return This {@code Builder} object
   * @throws NullPointerException if {@code serializedPayload} is null
   */
  public BlockingQueueMessage.Builder setSerializedPayload(byte[] serializedPayload) {
    this.serializedPayload = Preconditions.checkNotNull(serializedPayload);
    _unsetProperties.remove(Property.SERIALIZED_PAYLOAD);
    return (BlockingQueueMessage.Builder) this;
  }

  /**
   * Transforms the value to be used for the {@link BlockingQueueMessage#getSerializedPayload()} property using the specified function.
   *
   * @param mapper The function to transform the builder's value
   * @return This {@code Builder} object
   * @throws java.lang.IllegalStateException If the builder's value is not set
   * @throws NullPointerException if {@code mapper} is null
   */
  public BlockingQueueMessage.Builder mapSerializedPayload(UnaryOperator<byte[]> mapper) {
    Preconditions.checkNotNull(mapper);
    // Throws IllegalStateException before the mapper runs if the payload is unset. A null result
    // from the mapper throws NullPointerException in the setter.
    return setSerializedPayload(mapper.apply(getSerializedPayload()));
  }

  /**
   * Returns the value to be used for the {@link BlockingQueueMessage#getSerializedPayload()} property.
   *
   * @return The value for {@code serializedPayload} if set
   * @throws java.lang.IllegalStateException If {@code serializedPayload} has not been set
   */
  public byte[] getSerializedPayload() {
    Preconditions.checkState(!_unsetProperties.contains(Property.SERIALIZED_PAYLOAD), "serializedPayload not set");
    return serializedPayload;
  }

  /**
   * Sets the value to be used for the {@link BlockingQueueMessage#getTag()} property.
   *
   * @param tag The value for {@code tag}
   * @return This {@code Builder} object
   * @throws NullPointerException if {@code tag} is null
   */
  public BlockingQueueMessage.Builder setTag(String tag) {
    this.tag = Preconditions.checkNotNull(tag);
    _unsetProperties.remove(Property.TAG);
    return (BlockingQueueMessage.Builder) this;
  }

  /**
   * Transforms the value to be used for the {@link BlockingQueueMessage#getTag()} property using the specified function.
   *
   * @param mapper The function to transform the builder's value
   * @return This {@code Builder} object
   * @throws java.lang.IllegalStateException If the builder's value is not set
   * @throws NullPointerException if {@code mapper} is null
   */
  public BlockingQueueMessage.Builder mapTag(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    // Same rules as mapSerializedPayload: the tag must already be set, and the mapper must not
    // return null.
    return setTag(mapper.apply(getTag()));
  }

  /**
   * Returns the value to be used for the {@link BlockingQueueMessage#getTag()} property.
   *
   * @return The value for {@code tag} if set
   * @throws java.lang.IllegalStateException If {@code tag} has not been set
   */
  public String getTag() {
    Preconditions.checkState(!_unsetProperties.contains(Property.TAG), "tag not set");
    return tag;
  }

  /**
   * Replaces all property values from the given value.
   *
   * @param value The value to use for all properties
   * @return This {@code Builder} object
   * @throws NullPointerException if {@code value} is null
   */
  public BlockingQueueMessage.Builder mergeFrom(BlockingQueueMessage value) {
    // A fresh Builder gives the defaults. When it leaves a property unset, the value's property is
    // always copied; otherwise it is copied only when it differs from the default. A null value
    // throws NullPointerException at the first getter call.
    BlockingQueueMessage_Builder _defaults = new BlockingQueueMessage.Builder();

    // The unset test must come first: the || short-circuit keeps _defaults.getSerializedPayload()
    // from throwing IllegalStateException on an unset default.
    if (_defaults._unsetProperties.contains(Property.SERIALIZED_PAYLOAD)
        || !Objects.equals(value.getSerializedPayload(), _defaults.getSerializedPayload())) {
      setSerializedPayload(value.getSerializedPayload());
    }

    if (_defaults._unsetProperties.contains(Property.TAG)
        || !Objects.equals(value.getTag(), _defaults.getTag())) {
      setTag(value.getTag());
    }

    return (BlockingQueueMessage.Builder) this;
  }

  /**
   * Replaces all property values from the given builder value.
   *
   * @param template The builder value to use for all properties
   * @return This {@code Builder} object
   * @throws NullPointerException if {@code template} is null
   */
  public BlockingQueueMessage.Builder mergeFrom(BlockingQueueMessage.Builder template) {
    // Typed as the base class so the private _unsetProperties of the template can be read.
    BlockingQueueMessage_Builder base = template;
    BlockingQueueMessage_Builder _defaults = new BlockingQueueMessage.Builder();

    // Properties the template never set are skipped, so merging a partially filled builder never
    // throws and leaves this builder's value in place.
    if (!base._unsetProperties.contains(Property.SERIALIZED_PAYLOAD)) {
      if (_defaults._unsetProperties.contains(Property.SERIALIZED_PAYLOAD)
          || !Objects.equals(template.getSerializedPayload(), _defaults.getSerializedPayload())) {
        setSerializedPayload(template.getSerializedPayload());
      }
    }

    if (!base._unsetProperties.contains(Property.TAG)) {
      if (_defaults._unsetProperties.contains(Property.TAG)
          || !Objects.equals(template.getTag(), _defaults.getTag())) {
        setTag(template.getTag());
      }
    }

    return (BlockingQueueMessage.Builder) this;
  }

  /**
   * Resets all values of the object to the default values.
   * @return This {@code Builder} object
   */
  public BlockingQueueMessage.Builder clear() {
    // Copies the whole state of a fresh Builder, including which properties count as unset, rather
    // than just emptying the set.
    BlockingQueueMessage_Builder _defaults = new BlockingQueueMessage.Builder();
    serializedPayload = _defaults.serializedPayload;
    tag = _defaults.tag;
    _unsetProperties.clear();
    _unsetProperties.addAll(_defaults._unsetProperties);
    return (BlockingQueueMessage.Builder) this;
  }

  /**
   * Returns the {@code BlockingQueueMessage} value built by this builder.
   *
   * @return A {@code BlockingQueueMessage} value
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public BlockingQueueMessage build() {
    // The message lists the missing names through Property.toString, e.g. "Not set:
    // [serializedPayload, tag]".
    Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
    return new Value(this);
  }

  /**
   * Returns the {@code BlockingQueueMessage} value built by this builder; If not all required attributes are set,
   * they will be absent.
   *
   * @return A {@code BlockingQueueMessage} object with potentially absent attributes
   */
  @VisibleForTesting
  public BlockingQueueMessage buildPartial() {
    return new Partial(this);
  }

  private static final class Value implements BlockingQueueMessage {
    private final byte[] serializedPayload;
    private final String tag;

    /**
     * Reached from build() only after every property is set, so neither field is null here.
     */
    private Value(BlockingQueueMessage_Builder builder) {
      this.serializedPayload = builder.serializedPayload;
      this.tag = builder.tag;
    }

    @Override
    public byte[] getSerializedPayload() {
      return serializedPayload;
    }

    @Override
    public String getTag() {
      return tag;
    }

    @Override
    public boolean equals(Object obj) {
      // Checks against Value only, so a built value never equals a Partial, even with the same
      // fields.
      if (!(obj instanceof Value)) {
        return false;
      }

      Value other = (Value) obj;
      return Arrays.equals(serializedPayload, other.serializedPayload)
          && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
      return Objects.hash(Arrays.hashCode(serializedPayload), tag);
    }

    @Override
    public String toString() {
      return "BlockingQueueMessage{"
          + "serializedPayload=" + Arrays.toString(serializedPayload)
          + ", tag=" + tag
          + "}";
    }
  }

  private static final class Partial implements BlockingQueueMessage {
    private final byte[] serializedPayload;
    private final String tag;
    private final EnumSet<Property> _unsetProperties;

    Partial(BlockingQueueMessage_Builder builder) {
      this.serializedPayload = builder.serializedPayload;
      this.tag = builder.tag;
      // Cloned so that later changes to the builder do not change which getters of this object
      // throw.
      this._unsetProperties = builder._unsetProperties.clone();
    }

    @Override
    public byte[] getSerializedPayload() {
      // Reading an unset property throws UnsupportedOperationException, unlike the builder getter,
      // which throws IllegalStateException.
      if (_unsetProperties.contains(Property.SERIALIZED_PAYLOAD)) {
        throw new UnsupportedOperationException("serializedPayload not set");
      }
      return serializedPayload;
    }

    @Override
    public String getTag() {
      if (_unsetProperties.contains(Property.TAG)) {
        throw new UnsupportedOperationException("tag not set");
      }
      return tag;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Partial)) {
        return false;
      }

      Partial other = (Partial) obj;
      return Arrays.equals(serializedPayload, other.serializedPayload)
          && Objects.equals(tag, other.tag)
          && Objects.equals(_unsetProperties, other._unsetProperties);
    }

    @Override
    public int hashCode() {
      return Objects.hash(Arrays.hashCode(serializedPayload), tag, _unsetProperties);
    }

    @Override
    public String toString() {
      // Unset properties become null and are dropped by the joiner. With only tag set to "x", the
      // output is "partial BlockingQueueMessage{tag=x}".
      return "partial BlockingQueueMessage{"
          + BlockingQueueMessage_Builder.COMMA_JOINER.join(!_unsetProperties.contains(Property.SERIALIZED_PAYLOAD) ? "serializedPayload=" + Arrays.toString(serializedPayload) : null, !_unsetProperties.contains(Property.TAG) ? "tag=" + tag : null)
          + "}";
    }
  }
}
