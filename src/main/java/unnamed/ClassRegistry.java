package unnamed;

import java.util.Hashtable;

/** Maps names to the classes of registered objects and creates new instances of them. */
public class ClassRegistry {

    private static final Hashtable classes = new Hashtable();

    /**
     * Registers the class of an object under a name.
     * @param className name the class can be referred to by.
     * @param implementation an object whose class is registered.
     * @throws RuntimeException if implementation is a Class object.
     */
    public static void register(String className, Object implementation) {
        // Rejecting Class objects keeps java.lang.Class itself from being registered by mistake.
        if (implementation instanceof Class) {
            throw new RuntimeException();
        }
        classes.put(className, implementation.getClass());
    }

    public static Class findClass(String name) {
        return (Class)classes.get(name);
    }

    /**
     * Needs an accessible no-arg constructor. An unknown name or a failed construction is rethrown
     * as a RuntimeException that names the class.
     */
    public static Object createInstance(String name) {
        try {
            return findClass(name).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(StringTable.get(9729) + name, e);
        }
    }

} // end class ClassRegistry
