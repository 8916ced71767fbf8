package unnamed;

import java.util.List;

/**
 * Describes a named type whose children are reached by index. By default it reports neither
 * optional nor deprecated, with a shared default annotation list.
 */
public interface TypeDescriptor {

    String getName();

    default boolean isOptional() {
        return false;
    }

    default boolean isDeprecated() {
        return false;
    }

    CurrencyConfig getType();

    List getOptions(int i);

    default List getAnnotations() {
        return ListDefaults.DEFAULT_LIST;
    }

    int getFlags();

    int indexOfName(String str);

    TypeDescriptor getChild(int i);

    String getNameAt(int i);
}
