package unnamed;

/**
 * Notified when a ViewNode is added or removed.
 */
public interface PairListener
{
    void nodeAdded(ViewNode node);

    void nodeRemoved(ViewNode node);
}
