/*
 * Behaves as an ordinary list that data-binding code can also observe. The notifying mutators are
 * synchronized on the list, while listeners sit in a copy-on-write list, so they can be added or
 * removed during a notification.
 */
package history;

import androidx.databinding.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of positions that tells its listeners whenever it changes (LocationHistoryView redraws
 * its track then). Listeners are called on the thread that changed the list.
 */
public class LocationHistory<T> extends ArrayList<T> implements Observable {

  protected final List<OnPropertyChangedCallback> listeners = new CopyOnWriteArrayList<>();

  public void addListener(OnPropertyChangedCallback listener) {
    listeners.add(listener);
  }

  public void removeListener(OnPropertyChangedCallback listener) {
    listeners.remove(listener);
  }

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    addListener(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    removeListener(callback);
  }

  @Override
  public synchronized boolean add(T item) {
    boolean added = super.add(item);
    notifyChanged();
    return added;
  }

  @Override
  public synchronized boolean addAll(Collection<? extends T> items) {
    // Listeners are told even when items is empty and nothing changed.
    boolean added = super.addAll(items);
    notifyChanged();
    return added;
  }

  @Override
  public synchronized void clear() {
    super.clear();
    notifyChanged();
  }

  protected void notifyChanged() {
    for (OnPropertyChangedCallback listener : listeners) {
      // Property id 0 is the data-binding id for all properties, so a receiver treats the whole
      // list as changed.
      listener.onPropertyChanged(this, 0);
    }
  }
}
