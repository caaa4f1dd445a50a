package app.cache;

import history.LocationHistory;

import java.util.Collection;

/**
 * A location history that keeps at most a given number of points, dropping the oldest. Changes
 * made between beginUpdate and endUpdate are announced once, at endUpdate.
 */
public class PointCache<T> extends LocationHistory<T> {

  protected final int capacity;
  protected int updateDepth;
  protected boolean changed;

  public PointCache(int capacity) {
    this.capacity = capacity;
  }

  public synchronized void beginUpdate() {
    updateDepth++;
  }

  public synchronized void endUpdate() {
    if (updateDepth > 0 && --updateDepth == 0 && changed) {
      changed = false;
      super.notifyChanged();
    }
  }

  @Override
  public synchronized boolean add(T item) {
    beginUpdate();
    try {
      boolean added = super.add(item);
      trim();
      return added;
    } finally {
      endUpdate();
    }
  }

  @Override
  public synchronized boolean addAll(Collection<? extends T> items) {
    beginUpdate();
    try {
      boolean added = super.addAll(items);
      trim();
      return added;
    } finally {
      endUpdate();
    }
  }

  protected void trim() {
    if (size() > capacity) {
      removeRange(0, size() - capacity);
    }
  }

  @Override
  protected void notifyChanged() {
    if (updateDepth > 0) {
      changed = true;
    } else {
      super.notifyChanged();
    }
  }
}
