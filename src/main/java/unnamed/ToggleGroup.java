/*
 * Keeps at most one of its ToggleModels selected: adding a selected model clears the others, and
 * each model's listener clears the rest when it becomes selected.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.util.Vector;

/**
 * Toggles of which one at most is selected: selecting one deselects the others.
 */
public class ToggleGroup {
    private final Vector models = new Vector();

    public void add(final ToggleModel model) {
        // Cleared before the add, so a selected newcomer wins over an earlier selection.
        if (model.isSelected())
            deselectAllBut(model);
        models.addElement(model);
        model.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED)
                deselectAllBut(model);
        });
    }

    private void deselectAllBut(ToggleModel model) {
        for (int i = 0; i < models.size(); i++) {
            if (models.elementAt(i) != model)
                ((ToggleModel) models.elementAt(i)).setSelected(false);
        }
    }
}
