/*
 * Adds a hash index from key to list node, so lookups avoid the linear scan of the base list while
 * the linked nodes keep insertion order.
 */
package linkedmap;

import java.util.HashMap;
import java.util.Map;

public class HashedLinkedMap<K, V> extends LinkedMapBase<K, V>
{
  private HashMap<K, Node<K, V>> index = new HashMap();

  @Override
  protected Node<K, V> findNode(K key)
  {
    return index.get(key);
  }

  public boolean contains(K key) {
    return index.containsKey(key);
  }

  @Override
  public V put(K key, V value)
  {
    Node<K, V> lastEntry = findNode(key);

    if (lastEntry != null) {
      return lastEntry.value;
    }
    lastEntry = addLast(key, value);

    index.put(key, lastEntry);

    return null;
  }

  @Override
  public V remove(K key)
  {
    V result = super.remove(key);

    // The index entry is dropped only after super.remove, because super.remove finds the node
    // through findNode and therefore through this index.
    index.remove(key);

    return result;
  }

  // Returns the entry that precedes the given key's entry, or null if the key is absent.
  public Map.Entry<K, V> getEntry(K key)
  {
    if (contains(key)) {
      return index.get(key).prev;
    }
    return null;
  }
}
