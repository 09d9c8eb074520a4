// Stand-in for Sophisticated Backpacks' BackpackWrapper.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.List;
import net.minecraft.*;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class BackpackWrapper implements IBackpackWrapper {
    private final class_1799 backpack;

    private BackpackWrapper(class_1799 backpack) { this.backpack = backpack; }
    public static IBackpackWrapper fromStack(class_1799 backpack) { return new BackpackWrapper(backpack); }

    public static class_1799 create(String name, int slots, int stackMultiplier, class_1799... loot) {
        class_1799 backpack = new class_1799(name, 1, 1);
        backpack.data.put(InventoryHandler.SLOTS, slots);
        backpack.data.put(InventoryHandler.STACK_MULTIPLIER, stackMultiplier);
        backpack.data.put("backpack.loot", List.of(loot));
        return backpack;
    }

    @Override
    public void fillWithLoot(class_1657 player) {
        // Loot here is a fixed list stored by create and copied once into empty slots, and the
        // player is ignored, unlike the mod, which rolls the backpack's loot table.
        List<?> loot = (List<?>) backpack.data.remove("backpack.loot");
        if (loot == null) {
            return;
        }
        InventoryHandler storage = getInventoryHandler();
        for (int slot = 0, next = 0; slot < storage.getSlotCount() && next < loot.size(); slot++) {
            if (storage.getStackInSlot(slot).method_7960()) {
                storage.setStackInSlot(slot, ((class_1799) loot.get(next++)).method_7972());
            }
        }
        storage.saveInventory();
    }

    @Override
    public InventoryHandler getInventoryHandler() { return new InventoryHandler(backpack); }
}
