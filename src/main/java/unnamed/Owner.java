package unnamed;

/**
 * Whatever owns a dialog and gives it its title.
 */
public interface Owner {

    String getTitle();
}
