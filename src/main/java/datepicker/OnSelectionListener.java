package datepicker;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * A long-lived listener that listens for a change in daily selection state. e.g. a single day that
 * was previously selected is no longer selected.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class OnSelectionListener<S> {

  /** Callback triggered by a change in selection. */
  public abstract void onSelectionChanged(@NonNull S selection);

  /** Callback triggered by a cancellation of selection. */
  public void onCancel() {
    // Optional for subclasses
  }
}
