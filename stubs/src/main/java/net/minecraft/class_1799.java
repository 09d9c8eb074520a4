// Stand-in for Minecraft's ItemStack (class_1799).
package net.minecraft;

import java.util.*;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799("Air", 0);

    public final String name;
    public final int maxCount;
    public final Map<String, Object> data = new HashMap<>();
    public int count;

    /**
     * Every stack's limit defaults to 64 here, while Minecraft takes it from the item.
     */
    public class_1799(String name, int count) { this(name, count, 64); }

    public class_1799(String name, int count, int maxCount) {
        this.name = name;
        this.count = count;
        this.maxCount = maxCount;
    }

    public boolean method_7960() { return this == field_8037 || count <= 0; }
    public int method_7947() { return count; }
    public class_2561 method_7964() { return class_2561.method_43470(name); }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(name, count, maxCount);
        copy.data.putAll(data);
        return copy;
    }

    public class_1799 split(int amount) {
        class_1799 part = method_7972();
        part.count = Math.min(amount, count);
        count -= part.count;
        return part;
    }
}
