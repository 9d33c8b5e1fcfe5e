/*
 * Base for picker fragments that expose a DateSelector and keep selection listeners in a
 * LinkedHashSet, so each listener is held once and kept in insertion order.
 */
package datepicker;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.DateSelector;

import java.util.LinkedHashSet;

/** Base class for picker fragments holding a set of {@link OnSelectionListener}s. */
public abstract class SelectorFragment<S> extends Fragment {

  public final LinkedHashSet<OnSelectionListener<S>> onSelectionListeners = new LinkedHashSet<>();

  public abstract DateSelector<S> getDateSelector();

  /**
   * Returns false when the listener is already present; removeOnSelectionListener likewise returns
   * false when it was absent.
   */
  public boolean addOnSelectionListener(OnSelectionListener<S> onSelectionListener) {
    return onSelectionListeners.add(onSelectionListener);
  }

  public boolean removeOnSelectionListener(OnSelectionListener<S> onSelectionListener) {
    return onSelectionListeners.remove(onSelectionListener);
  }

  public void clearOnSelectionListeners() {
    onSelectionListeners.clear();
  }
}
