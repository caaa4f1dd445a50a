/*
 * Keeps key-value entries in a doubly linked list in insertion order; put adds only new keys and
 * remove unlinks nodes. Every iterator handed out is registered in a weak-keyed map, and remove
 * notifies each registered one before unlinking so that ongoing iterations skip the removed node.
 * NodeIterator drives the ascending and descending iterators from a next node and an end node,
 * while ForwardIterator tracks its current node instead.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMapBase<K, V>
  implements Iterable<Map.Entry<K, V>>
{
  Node<K, V> head;
  private Node<K, V> tail;
  private int count = 0;
  /**
   * Weak keys let iterators that callers have dropped leave the registry once they are garbage
   * collected; the stored value is always false.
   */
  private WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap();

  public Map.Entry<K, V> first()
  {
    return head;
  }
  protected Node<K, V> findNode(K key)
  {
    Node mapEntry = head;
    // A linear scan comparing keys with equals; it returns null when no key matches.
    for (; (mapEntry != null) && (!mapEntry.key.equals(key)); mapEntry = mapEntry.next) ;
    return mapEntry;
  }
  public LinkedMapBase<K, V>.ForwardIterator forwardIterator()
  {
    ForwardIterator iterator = new ForwardIterator();

    iterators.put(iterator, Boolean.valueOf(false));

    return iterator;
  }

  public Iterator<java.util.Map.Entry<K, V>> descendingIterator()
  {
    DescendingIterator iterator = new DescendingIterator(tail, head);

    iterators.put(iterator, Boolean.valueOf(false));
    return iterator;
  }

  public Map.Entry<K, V> last()
  {
    return tail;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result1;

    if (obj == this)
    {
      result1 = true;
      return result1;
    }
    if (!(obj instanceof LinkedMapBase))
    {
      return false;
    }
    else
    {
      LinkedMapBase list = (LinkedMapBase)obj;
      if (size() != list.size())
      {
        return false;
      }
      else
      {
        Iterator first = iterator();
        Iterator second = list.iterator();
        while ((first.hasNext()) && (second.hasNext())) {
          Object o1 = first.next();
          Object o2 = second.next();

          if ((o1 == null && o2 != null) || (
                  o1 != null && !o1.equals(o2)))
          {
            return false;
          }
        }
        // The sizes already match, so this only checks that both iterators ended together.
        result1 = (!first.hasNext()) && (!second.hasNext());
      }

    }

    return result1;
  }

  protected Node<K, V> addLast(K key, V value)
  {
    Node node = new Node(key, value);
    count += 1;

    // An empty list has a null tail, so the new node also becomes head.
    if (tail == null) {
      head = node;
    }
    else
    {
      tail.next = node;
      node.prev = tail;
    }

    tail = node;

    return node;
  }

  // Keeps an existing value; only adds the pair when the key is absent.
  public V put(K key, V value)
  {
    Node<K, V> entry = findNode(key);

    if (entry != null) {
      return entry.value;
    }
    addLast(key, value);
    return null;
  }

  public V remove(K key)
  {
    Node<K, V> node = findNode(key);
    if (node == null) {
      return null;
    }
    count -= 1;

    // Let live iterators step past the node before it is unlinked.
    if (!iterators.isEmpty()) {
      // Listeners must run before the links are cleared below, because they step away from the
      // removed node through its next and prev.
      Iterator it= iterators.keySet().iterator();

      while (it.hasNext()) {
        ((RemovalListener)it.next()).onNodeRemoved(node);
      }
    }

    Node previous = node.prev;
    Node next = node.next;

    if (previous != null)
      previous.next = next;
    else {
      head = next;
    }

    Node tmp = node.next;

    if (tmp != null)
      tmp.prev = previous;
    else
      tail = previous;
    node.next = null;
    node.prev = null;

    return node.value;
  }

  @Override
  public int hashCode() {
    int hashCode = 0;
    for (Iterator it = iterator(); it.hasNext(); )
    {
      // Entry hashes are summed, so the result is the same for any order of the same entries.
      hashCode += ((Map.Entry)it.next()).hashCode();
    }
    return hashCode;
  }

  @Override
  public Iterator<Map.Entry<K, V>> iterator()
  {
    LinkedMapBase.AscendingIterator iterator = new LinkedMapBase.AscendingIterator(head, tail);
    iterators.put(iterator, Boolean.valueOf(false));
    return iterator;
  }

  public int size()
  {
    return count;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("[");

    for (Iterator it = iterator(); it.hasNext(); )
    {
      sb.append(it.next().toString());

      if (it.hasNext()) {
        sb.append(", ");
      }
    }
    sb.append("]");

    return sb.toString();
  }

  /**
   * next is the node to return next and end is the last node to return; retreat steps toward end
   * and advance steps away from it.
   */
  private abstract static class NodeIterator<K, V>
    implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V>
  {
    Node<K, V> end;
    Node<K, V> next;

    NodeIterator(Node<K, V> next, Node<K, V> end)
    {
      this.end = end;
      this.next = next;
    }

    abstract Node<K, V> advance(Node<K, V> node);

    private Node<K, V> computeNext()
    {
      // Reaching end stops the iteration: for A, B, C in ascending order, next goes A, B, C, then
      // null.
      if ((next == end) || (end == null)) {
        return null;
      }
      return retreat(next);
    }

    @Override
    public void onNodeRemoved(Node<K, V> node)
    {
      // When the removed node is both the next node and the end, nothing remains to visit.
      if ((end == node) && (node == next)) {
        next = (end = null);
      }

      if (end == node) {
        // A removed end moves one step back: removing C from A, B, C makes B the end.
        end = advance(end);
      }

      if (next == node)
        next = computeNext();
    }

    @Override
    public Map.Entry<K, V> next()
    {
      Node entry = next;
      next = computeNext();
      return entry;
    }

    @Override
    public boolean hasNext()
    {
      return next != null;
    }

    abstract Node<K, V> retreat(Node<K, V> node);
  }

  static class AscendingIterator<K, V> extends NodeIterator<K, V>
  {
    AscendingIterator(Node<K, V> head, Node<K, V> tail)
    {
      super(head, tail);
    }

    @Override
    Node<K, V> advance(LinkedMapBase.Node<K, V> node)
    {
      return node.prev;
    }

    @Override
    Node<K, V> retreat(LinkedMapBase.Node<K, V> node)
    {
      return node.next;
    }
  }

  private static class DescendingIterator<K, V> extends NodeIterator<K, V>
  {
    DescendingIterator(Node<K, V> tail, Node<K, V> head)
    {
      super(tail, head);
    }

    @Override
    Node<K, V> advance(Node<K, V> mapEntry)
    {
      return mapEntry.next;
    }

    @Override
    Node<K, V> retreat(Node<K, V> mapEntry)
    {
      return mapEntry.prev;
    }
  }

  interface RemovalListener<K, V>
  {
    void onNodeRemoved(LinkedMapBase.Node<K, V> node);
  }

  private class ForwardIterator
    implements Iterator<Map.Entry<K, V>>, LinkedMapBase.RemovalListener<K, V>
  {
    private Node<K, V> current;
    private boolean atHead = true;

    ForwardIterator()
    {
    }

    @Override
    public boolean hasNext()
    {
      // Before the first call to next, the head is the next entry.
      if (atHead) {
        return head != null;
      }
      return (current != null) && (current.next != null);
    }

    @Override
    public void onNodeRemoved(LinkedMapBase.Node<K, V> node)
    {
      if (node == current) {
        // Stepping back to the predecessor lets the following call to next return the removed
        // node's successor. With no predecessor, the iterator restarts at the current head.
        atHead = ((current = current.prev) == null);
      }
    }

    @Override
    public Map.Entry<K, V> next()
    {
      if (atHead) {
        atHead = false;
        current = head;
      } else {
        // After the last entry, next returns null rather than throwing.
        current = (current != null ? current.next : null);
      }
      return current;
    }
  }

  /**
   * Entries are immutable: setValue throws, and put never replaces the value of an existing key.
   */
  static class Node<K, V>
    implements Map.Entry<K, V>
  {
    final K key;
    final V value;
    Node<K, V> next;
    Node<K, V> prev;

    Node(K key, V value)
    {
      this.key = key;
      this.value = value;
    }

    @Override
    public boolean equals(Object o)
    {
      if (o == this) {
        return true;
      }

      if (!(o instanceof Node)) {
        return false;
      }

      Node it = (Node)o;

      return (key.equals(it.key)) && (value.equals(it.value));
    }
    @Override
    public K getKey() {
      return key;
    }
    @Override
    public V getValue() {
      return value;
    }
    @Override
    public int hashCode() {
      // Follows the Map.Entry rule of XOR-ing the key hash with the value hash.
      return key.hashCode() ^ value.hashCode();
    }
    @Override
    public V setValue(V value)
    {
      throw new UnsupportedOperationException("An entry modification is not supported");
    }
    @Override
    public String toString() {
      return key + "=" + value;
    }
  }
}
