package unnamed;

/**
 * The point on which a node is centred.
 */
public class Center {
    public int x;
    public int y;

    public Center(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
