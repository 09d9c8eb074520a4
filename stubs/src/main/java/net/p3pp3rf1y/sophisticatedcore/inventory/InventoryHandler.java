// Stand-in for Sophisticated Core's InventoryHandler: works on a copy of the contents kept on the backpack's stack.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import java.util.*;
import net.minecraft.class_1799;

public class InventoryHandler {
    public static final String SLOTS = "backpack.slots";
    public static final String STACK_MULTIPLIER = "backpack.stackMultiplier";

    private final class_1799 backpack;
    private final class_1799[] stacks;

    public InventoryHandler(class_1799 backpack) {
        this.backpack = backpack;
        this.stacks = new class_1799[(Integer) backpack.data.get(SLOTS)];
        List<?> saved = (List<?>) backpack.data.getOrDefault("backpack.contents", List.of());
        for (int slot = 0; slot < stacks.length; slot++) {
            stacks[slot] = slot < saved.size() ? ((class_1799) saved.get(slot)).method_7972() : class_1799.field_8037;
        }
    }

    public int getSlotCount() { return stacks.length; }
    public class_1799 getStackInSlot(int slot) { return stacks[slot]; }
    /**
     * Changes reach the stack only through saveInventory here; the real handler saves on every
     * change.
     */
    public void setStackInSlot(int slot, class_1799 stack) { stacks[slot] = stack; }

    public class_1799 extractItem(int slot, int amount, boolean simulate) {
        return (simulate ? stacks[slot].method_7972() : stacks[slot]).split(amount);
    }

    public boolean isSlotAccessible(int slot) { return slot >= 0 && slot < stacks.length; }

    /** No backpack goes inside a backpack. */
    public boolean isItemValid(int slot, class_1799 stack) { return !stack.data.containsKey(SLOTS); }
    public int getStackLimit(int slot, class_1799 stack) {
        return stack.maxCount * (Integer) backpack.data.getOrDefault(STACK_MULTIPLIER, 1);
    }

    public void saveInventory() {
        backpack.data.put("backpack.contents", Arrays.stream(stacks).map(class_1799::method_7972).toList());
    }
}
