/*
 * Reads one custom-attribute XML element into a typed holder and stores it in a map under its
 * name. In parseAttributes, a naming attribute sets the key, and the last value attribute read
 * sets both the value and a numeric type code. setValue then copies the value into the field
 * chosen from that type.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

/**
 Holds a typed custom attribute value read from XML
 */
public final class ThemeAttribute {

    /**
     * The type code comes from parseAttributes or is copied from another attribute; setValue picks
     * the field to write from it.
     */
    public int type;
    public boolean isStyleRef = false;

    public float floatValue;
    public boolean boolValue;
    public int intValue;

    public int colorValue;

    public String stringValue;

    public static void parseAttributes(Context context,
            XmlResourceParser parser, HashMap<String, ThemeAttribute> attributes) {
        TypedArray a =
                context.obtainStyledAttributes(
                        Xml.asAttributeSet(parser), StyleableArrays.customAttribute);
        // Only attributes present in the XML are counted, so absent ones are never visited.
        int n = a.getIndexCount();
        Object value = null;
        String name = null;
        int type = 0;
        boolean isStyleRef = false;

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            //
            // Naming
            //
            if (attr == 0) {
                name = a.getString(attr);
                // A non-empty name has its first letter upper-cased, so textColor becomes
                // TextColor; a style-reference name is kept as written.
                if (name != null && name.length() > 0) {
                    name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                }
            } else if (attr == 10) {
                name = a.getString(attr);
                isStyleRef = true;
            }

            //
            // Values
            //
            else if (attr == 1) {
                value = a.getBoolean(attr, false);
                type = 6;
            } else if (attr == 3) {
                value = a.getColor(attr, 0);
                type = 3;
            } else if (attr == 2) {
                value = a.getColor(attr, 0);
                type = 4;
            } else if (attr == 7) {
                // getDimension returns pixels, which applyDimension then multiplies by the display
                // density, so at density 2 a value read as 10 yields 20.
                value = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, a.getDimension(attr, 0.0f),
                        context.getResources().getDisplayMetrics());
                type = 7;
            } else if (attr == 4) {
                value = a.getDimension(attr, 0.0f);
                type = 7;
            } else if (attr == 5) {
                value = a.getFloat(attr, Float.NaN);
                type = 2;
            } else if (attr == 6) {
                value = a.getInteger(attr, -1);
                type = 1;
            } else if (attr == 9) {
                value = a.getString(attr);
                type = 5;
            } else if (attr == 8) {
                // A resource id is tried first. Without one, the attribute's plain integer is
                // used, and -1 stays if neither exists.
                int resourceId = a.getResourceId(attr, -1);
                if (resourceId == -1) {
                    resourceId = a.getInt(attr, -1);
                }
                value = resourceId;
                type = 8;
            }
        }

        // Both a name and a value are required, otherwise the map is left unchanged; a repeated
        // name replaces the earlier entry.
        if (name != null && value != null) {
            ThemeAttribute attribute = new ThemeAttribute();
            attribute.type = type;
            attribute.isStyleRef = isStyleRef;
            attribute.setValue(value);
            attributes.put(name, attribute);
        }
        a.recycle();
    }

    public ThemeAttribute() {}

    /**
     * Copies only the type from the other attribute before storing the new value; isStyleRef keeps
     * its false default.
     */
    public ThemeAttribute(ThemeAttribute other, Object value) {
        type = other.type;
        setValue(value);
    }

    public final void setValue(Object value) {
        switch (CommonUtils.ordinalOf(type)) {
            case 0:
            case 7:
                intValue = (Integer) value;
                return;
            case 1:
                floatValue = (Float) value;
                return;
            case 2:
            case 3:
                colorValue = (Integer) value;
                return;
            case 4:
                stringValue = (String) value;
                return;
            case 5:
                boolValue = (Boolean) value;
                return;
            case 6:
                floatValue = (Float) value;
                return;
            default:
                return;
        }
    }
}
