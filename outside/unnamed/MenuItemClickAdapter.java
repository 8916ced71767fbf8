/*
 * A menu click listener with two modes chosen by type. Mode 0 reflectively calls the Method stored
 * in first on the object stored in second. Mode 1 wraps the clicked item through a MenuWrapper and
 * forwards it to another listener. The no-argument constructor leaves first and second null, so
 * they must be set before any click arrives.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickAdapter implements MenuItem.OnMenuItemClickListener {
    public final byte type;
    public Object first;
    public Object second;
    /**
     * Parameter list for a method taking a single MenuItem, which is the call shape mode 0 uses.
     */
    public static final Class[] MENU_ITEM_PARAMS = new Class[]{MenuItem.class};

    public MenuItemClickAdapter() {
        this.type = 0;
    }

    public MenuItemClickAdapter(MenuWrapper wrapper, MenuItem.OnMenuItemClickListener listener) {
        this.type = 1;
        this.first = wrapper;
        this.second = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Any type other than 0 takes the forwarding path.
        switch (this.type) {
            default: {
                MenuWrapper wrapper = (MenuWrapper) this.first;
                Object listener = this.second;
                MenuItem wrappedItem = wrapper.wrapMenuItem(item);
                boolean handled = ((MenuItem.OnMenuItemClickListener) listener).onMenuItemClick(wrappedItem);
                return handled;
            }

            case 0: {
                Object target = this.second;
                Method method = (Method) this.first;
                try {
                    boolean handled;
                    // A boolean-returning method decides the handled flag; any other return type
                    // counts as handled.
                    if (method.getReturnType() == Boolean.TYPE) {
                        handled = (Boolean) method.invoke(target, item);
                    } else {
                        method.invoke(target, item);
                        handled = true;
                    }
                    return handled;
                } catch (Exception e) {
                    // Reflection failures, including exceptions thrown inside the invoked method,
                    // are rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
