/*
 * Fixed one-way lookup table, filled once when the class initializes. Its 59 keys and 59 values
 * are all distinct, so each value identifies exactly one key, and every value is non-zero.
 */
package unnamed;

import android.util.SparseIntArray;

/**
 * Static lookup table from int keys to int values.
 */
public abstract class KeyCodeTable {

    public static final SparseIntArray KEY_CODE_MAP;

    static {
        // append is optimized for keys larger than all existing ones. The keys below are not in
        // ascending order, so out-of-order entries fall back to a sorted insert, and the final
        // table is still sorted by key.
        KEY_CODE_MAP = new SparseIntArray();
        KEY_CODE_MAP.append(98, 64);
        KEY_CODE_MAP.append(75, 65);
        KEY_CODE_MAP.append(84, 8);
        KEY_CODE_MAP.append(85, 9);
        KEY_CODE_MAP.append(87, 10);
        KEY_CODE_MAP.append(88, 11);
        KEY_CODE_MAP.append(94, 12);
        KEY_CODE_MAP.append(93, 13);
        KEY_CODE_MAP.append(65, 14);
        KEY_CODE_MAP.append(64, 15);
        KEY_CODE_MAP.append(60, 16);
        KEY_CODE_MAP.append(62, 52);
        KEY_CODE_MAP.append(61, 53);
        KEY_CODE_MAP.append(66, 2);
        KEY_CODE_MAP.append(68, 3);
        KEY_CODE_MAP.append(67, 4);
        KEY_CODE_MAP.append(103, 49);
        KEY_CODE_MAP.append(104, 50);
        KEY_CODE_MAP.append(72, 5);
        KEY_CODE_MAP.append(73, 6);
        KEY_CODE_MAP.append(74, 7);
        KEY_CODE_MAP.append(55, 67);
        // Key 0 is a real entry here. Since no value is 0, a get that returns the default 0 still
        // means the key is absent.
        KEY_CODE_MAP.append(0, 1);
        KEY_CODE_MAP.append(89, 17);
        KEY_CODE_MAP.append(90, 18);
        KEY_CODE_MAP.append(71, 19);
        KEY_CODE_MAP.append(70, 20);
        KEY_CODE_MAP.append(108, 21);
        KEY_CODE_MAP.append(111, 22);
        KEY_CODE_MAP.append(109, 23);
        KEY_CODE_MAP.append(106, 24);
        KEY_CODE_MAP.append(110, 25);
        KEY_CODE_MAP.append(107, 26);
        KEY_CODE_MAP.append(105, 55);
        KEY_CODE_MAP.append(112, 54);
        KEY_CODE_MAP.append(80, 29);
        KEY_CODE_MAP.append(95, 30);
        KEY_CODE_MAP.append(69, 44);
        KEY_CODE_MAP.append(82, 45);
        KEY_CODE_MAP.append(97, 46);
        KEY_CODE_MAP.append(81, 47);
        KEY_CODE_MAP.append(96, 48);
        KEY_CODE_MAP.append(58, 27);
        KEY_CODE_MAP.append(57, 28);
        KEY_CODE_MAP.append(99, 31);
        KEY_CODE_MAP.append(76, 32);
        KEY_CODE_MAP.append(101, 33);
        KEY_CODE_MAP.append(100, 34);
        KEY_CODE_MAP.append(102, 35);
        KEY_CODE_MAP.append(78, 36);
        KEY_CODE_MAP.append(77, 37);
        KEY_CODE_MAP.append(79, 38);
        KEY_CODE_MAP.append(83, 39);
        KEY_CODE_MAP.append(92, 40);
        KEY_CODE_MAP.append(86, 41);
        KEY_CODE_MAP.append(63, 42);
        KEY_CODE_MAP.append(59, 43);
        KEY_CODE_MAP.append(91, 51);
        KEY_CODE_MAP.append(114, 66);
    }

}
