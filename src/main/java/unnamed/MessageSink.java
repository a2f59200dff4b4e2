package unnamed;

/**
 * Sentinels are told apart by identity, not by equals.
 */
public interface MessageSink {
  // Two static sentinels with different identities.
  Object sentinelA = new Object();
  Object sentinelB = new Object();

  void publish(String key, Object first, Object second);

  void publishSimple(String type, Object value);
}
