package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each record to the handlers registered for its type, until one handles it.
 */
public class MessageDispatcher {
    /** Record type -> handlers, in the order they were added. */
    private final Hashtable handlers = new Hashtable();

    public synchronized void addHandler(Object[] types, MessageHandler handler) {
        for (int i = 0; i < types.length; i++) {
            CopyOnWriteArrayList list = (CopyOnWriteArrayList) handlers.get(types[i]);
            if (list == null)
                handlers.put(types[i], list = new CopyOnWriteArrayList());
            list.addIfAbsent(handler);
        }
    }

    public synchronized void removeHandler(Object[] types, MessageHandler handler) {
        for (int i = 0; i < types.length; i++) {
            List list = (List) handlers.get(types[i]);
            if (list != null)
                list.remove(handler);
        }
    }

    /**
     * @return whether a handler handled the record
     */
    public boolean dispatch(Record record) {
        List list = (List) handlers.get(record.getType());
        if (list != null) {
            for (Iterator i = list.iterator(); i.hasNext();) {
                if (((MessageHandler) i.next()).handle(record))
                    return true;
            }
        }
        return false;
    }
}
