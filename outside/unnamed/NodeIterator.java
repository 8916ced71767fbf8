/*
 * Iterates forward over a NodeList's linked nodes. As a NodeListBase listener, it keeps its cursor
 * valid when the current node is removed, by stepping back to the previous node.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeListBase implements Iterator<ListNode>
{
    public final NodeList list;
    public ListNode current;
    public boolean atStart;

    public NodeIterator(NodeList nodelist)
    {
        list = nodelist;
        atStart = true;
    }

    @Override
    public final void onNodeRemoved(ListNode listnode)
    {
        if (listnode == current)
        {
            // If the removed node was the head, prev is null, so atStart becomes true and the next
            // call to next() starts again from the list's head.
            atStart = (current = current.prev) == null;
        }
    }

    @Override
    public final boolean hasNext()
    {
        if (atStart)
        {
            return list.head != null;
        } else
        if (current != null)
        {
            return current.next != null;
        } else
        {
            return false;
        }
    }

    @Override
    public final ListNode next()
    {
        if (atStart)
        {
            atStart = false;
            current = list.head;
        } else
        if (current != null)
        {
            current = current.next;
        } else
        {
            current = null;
        }
        return current;
    }
}
