// Stand-in for Minecraft's ScreenHandler (class_1703).
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = new class_2371<>();

    /**
     * Ignores the type and sync id, which Minecraft's handler keeps.
     */
    protected class_1703(class_3917 type, int syncId) { }

    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slot);

    /**
     * This is empty here, while Minecraft's hands back or drops the cursor stack.
     */
    public void method_7595(class_1657 player) { }

    /** Merges the stack into stacks of the same item in [start, end), then fills the first empty slot. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int step = 0; step < end - start && !stack.method_7960(); step++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - step : start + step);
                class_1799 target = slot.method_7677();
                boolean empty = target.method_7960();
                int amount = Math.min(stack.count, slot.method_7676(stack) - target.count);
                boolean merges = target.name.equals(stack.name) && target.data.equals(stack.data);
                if ((pass == 0 ? empty || !merges : !empty) || !slot.method_7680(stack) || amount <= 0) {
                    continue;
                }
                moved = true;
                if (empty) {
                    slot.method_53512(stack.split(amount));
                    break;
                }
                target.count += amount;
                stack.count -= amount;
                slot.method_7668();
            }
        }
        return moved;
    }
}
