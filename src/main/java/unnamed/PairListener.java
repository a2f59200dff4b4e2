package unnamed;

/**
 * Notified when a Node2 is added or removed.
 */
public interface PairListener
{
    void nodeAdded(Node2 node);

    void nodeRemoved(Node2 node);
}
