/*
 * Keeps a two-way table that maps three priorities to the integers 0, 1 and 2, filled once in a
 * static block. Lookups that miss go to the failure helpers.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

/**
 Maps priorities to integer values and back. Cannot be instantiated.
 */
public abstract class PriorityMapping {

    public static final HashMap<Priority, Integer> valueByPriority =
            new HashMap<>();
    public static final SparseArray<Priority> priorityByValue =
            new SparseArray<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // The reverse array is built from the forward map, so both directions start with the same
        // pairs, for example VERY_LOW to 1 and 1 to VERY_LOW.
        for (Priority priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer value = valueByPriority.get(priority);
        if (value != null) {
            return value;
        }
        // An unmapped priority is reported through the failure helper, and 0 is returned only if
        // that helper returns.
        Failures.failWith(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    public static Priority fromValue(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        Failures.fail(CommonUtils.concat(value, "Unknown Priority for value "));
        return null;
    }
}
