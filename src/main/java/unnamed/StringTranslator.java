package unnamed;

/**
 * Transforms a string.
 */
public interface StringTranslator {
    /**
     * Returns the translated form of the given string.
     */
    String translate(String runtimeString);
}
