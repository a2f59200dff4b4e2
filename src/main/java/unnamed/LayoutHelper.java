package unnamed;

public class LayoutHelper {

    /**
     * The label of the item at a position counted from 1: the number alone, or "number/count" once
     * the count is known (not negative).
     */
    public static String label(int number, int count) {
        return count < 0 ? String.valueOf(number) : number + "/" + count;
    }
}
