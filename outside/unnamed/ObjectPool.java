/*
 * Fixed-capacity LIFO stack of reusable objects: pop returns the most recently pushed item and
 * clears its slot, and push stores items until the array is full.
 */
package unnamed;

public class ObjectPool {

  public final Object[] items;
  public int size;
 
  public ObjectPool() {
    this(256);
  }
  
  public ObjectPool(int maxSize) {
    if(maxSize <= 0) {
      ErrorLog.report("The max pool size must be > 0");
      // Throwing null raises a NullPointerException, so a size of zero or less never yields a
      // pool.
      throw null;
    }
    items = new Object[maxSize];
  }

  public Object pop() {
    if(size > 0) {
      int last = size - 1;
      Object item = items[last];
      
      // Clearing the slot drops the pool's reference to the handed-out item.
      items[last] = null;
      --size;
      
      return item;
    }
    return null;
  }
  
  public void push(Object obj) {
    // When the pool is full the object is dropped without notice.
    if(size < items.length) {
      items[size++] = obj;
    }
  }
  
  public boolean addIfAbsent(Object objRef) {
    // Compares by identity, not equals, so an equal but distinct object is still added.
    for(int i = 0; i < size; i++) {
      if(items[i] == objRef) {
        ErrorLog.warn("Already in the pool!");
        return false;
      }
    }
    if(size < items.length) {
      items[size++] = objRef;
      return true;
    }
    return false;
  }
}
