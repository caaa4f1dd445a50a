package app.chart.data;

import androidx.databinding.ListChangeRegistry;
import androidx.databinding.ObservableList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayList that reports its changes to registered {@link ObservableList.OnListChangedCallback}s.
 * <p/>
 * Notifications can be suspended with {@link #pauseNotifications()} and resumed with {@link #resumeNotifications()}.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    /**
     * Volatile so a pause or resume on one thread is seen by the notifying thread. It only gates
     * notifications and does not lock the list.
     */
    protected volatile boolean suspended = false;
    // Listeners have to implement ObservableList.OnListChangedCallback
    protected transient ListChangeRegistry callbacks = new ListChangeRegistry();

    /**
     * Unregisters a list change callback.
     *
     * @param listener callback to remove
     */
    @Override
    public void removeOnListChangedCallback(ObservableList.OnListChangedCallback listener) {
        // The registry is transient and stays null after deserialization until a listener is
        // added, so removal has to tolerate null.
        if (callbacks != null) {
            callbacks.remove(listener);
        }
    }

    /**
     * Registers an {@link ObservableList.OnListChangedCallback} to be notified when this list changes.
     *
     * @param listener callback to add
     */
    @Override
    public void addOnListChangedCallback(ObservableList.OnListChangedCallback listener) {
        if (callbacks == null) {
            // callbacks is transient, so it is null after deserialization
            callbacks = new ListChangeRegistry();
        }
        callbacks.add(listener);
    }

    /**
     * Dispatches a change notification to the registered callbacks.
     */
    public void notifyChanged() {
        // Always reports one changed item at index 0, whatever changed. Nothing is sent while
        // suspended or before any registry exists.
        if( null != callbacks && !suspended ) {
            callbacks.notifyChanged(this, 0, 1);
        }
    }

    private void notifyInserted(int start, int count) {
        if( null != callbacks && !suspended ) {
            callbacks.notifyInserted(this, start, count);
        }
    }

    private void notifyRemoved(int start, int count) {
        if( null != callbacks && !suspended ) {
            callbacks.notifyRemoved(this, start, count);
        }
    }

    /**
     * Disables callback notifications until {@link #resumeNotifications()} is called.
     */
    public void pauseNotifications() {
        // Changes made while paused are dropped, not queued. resumeNotifications() sends nothing,
        // so observers must refresh themselves after a paused batch.
        suspended = true;
    }

    /**
     * Enables callback notifications after {@link #pauseNotifications()} was called.
     */
    public void resumeNotifications() {
        suspended = false;
    }


    /**
     * Appends the specified element to the end of this array.
     *
     * @param item element to be appended to this array
     * @return {@code true} (as specified by {@link java.util.Collection#add})
     */
    @Override
    public boolean add(T item) {
        super.add(item);
        // After the append the new item sits at size() - 1, e.g. size 4 gives index 3.
        notifyInserted(size() - 1, 1);

        return true;
    }

    /**
     * Inserts the specified element into this array at the specified position (optional
     * operation). Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices).
     *
     * @param index index at which the specified element is to be inserted
     * @param item element to be inserted
     */
    @Override
    public void add(int index, T item) {
        // super.add checks the index first, so a bad index throws before any notification goes
        // out.
        super.add(index, item);

        notifyInserted(index, 1);
    }

    /**
     * Replaces the element at the specified position in this list with the specified element.
     *
     * @param index index of the element to replace
     * @param item element to be stored at the specified position
     * @return the element previously at the specified position
     */
    @Override
    public T set(int index, T item) {
        T result = super.set(index, item);
        // A replacement is reported as a change of one item at that index, not as a remove plus an
        // insert.
        if( null != callbacks && !suspended ) {
            callbacks.notifyChanged(this, index, 1);
        }
        return result;
    }

    /**
     * Removes the element at the specified position in this array. Shifts any subsequent elements to
     * the left (subtracts one from their indices).
     *
     * @param index the index of the element to remove
     * @return the value previously at the specified position
     */
    @Override
    public T remove(int index) {
        T item = super.remove(index);
        notifyRemoved(index, 1);
        return item;
    }

    /**
     * Removes the first occurrence of the specified element in the array, if it is present.
     * If the array does not contain the element, it is unchanged.
     *
     * @param o element to be removed from the array, if present
     * @return {@code true} if the array contained the specified element
     */
    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if( index >= 0 ) {
            // Goes through remove(int), so exactly one removal is notified. A missing element
            // sends nothing.
            remove(index);
            return true;
        }
        return false;
    }

    /**
     * Removes from this list all of the elements whose index is between
     * {@code fromIndex}, inclusive, and {@code toIndex}, exclusive.
     * Shifts any succeeding elements to the left (reduces their index).
     * This call shortens the list by {@code (toIndex - fromIndex)} elements.
     * (If {@code toIndex==fromIndex}, this operation has no effect.)
     *
     * @param fromIndex index of first element to be removed
     * @param toIndex index after last element to be removed
     * @throws IndexOutOfBoundsException if fromIndex or toIndex are out of
     * range
     */
    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        // The count is toIndex - fromIndex, e.g. 2..5 reports 3 items from 2. An empty range still
        // notifies, with count 0.
        notifyRemoved(fromIndex, toIndex - fromIndex);
    }

    /**
     * Add all of the elements in collection starting at index.
     *
     * @param index the index to insert the first element
     * @param collection a collection of items to add to the list.
     * @return {@code true} if this list is modified, {@code false} otherwise.
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        boolean changed = super.addAll(index, collection);
        // The reported count is the collection's size. An empty collection leaves the list
        // unchanged and sends nothing.
        if( changed ) {
            notifyInserted(index, collection.size());
        }
        return changed;
    }

    /**
     * Appends all of the elements in collection to the end of the list.
     *
     * @param collection a collection of items to add to the list.
     * @return {@code true} if this list is modified, {@code false} otherwise.
     */
    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // start is read before the append so the count is the real growth, e.g. size 5 plus 3
        // items reports inserted(5, 3).
        int start = size();
        boolean changed = super.addAll(collection);
        if( changed ) {
            notifyInserted(start, size() - start);
        }
        return changed;
    }

    /**
     * Removes all of the elements from this list.  The list will
     * be empty after this call returns.
     */
    @Override
    public void clear() {
        // The size is captured before clearing. An already empty list sends no notification.
        int oldSize = size();
        super.clear();
        if( oldSize != 0 ) {
            notifyRemoved(0, oldSize);
        }
    }
}
