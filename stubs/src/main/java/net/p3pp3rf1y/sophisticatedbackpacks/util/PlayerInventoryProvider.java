// Stand-in for Sophisticated Backpacks' PlayerInventoryProvider.
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import net.minecraft.*;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class PlayerInventoryProvider {
    private static final PlayerInventoryProvider INSTANCE = new PlayerInventoryProvider();

    public static PlayerInventoryProvider get() { return INSTANCE; }

    public void runOnBackpacks(class_1657 player, BackpackSlotConsumer consumer) {
        // Only the main inventory is scanned here, while the mod's provider also checks the
        // player's other inventories.
        for (int slot = 0; slot < player.inventory.method_5439(); slot++) {
            class_1799 stack = player.inventory.method_5438(slot);
            if (stack.data.containsKey(InventoryHandler.SLOTS) && consumer.accept(stack, "main", "", slot)) {
                return;
            }
        }
    }

    public interface BackpackSlotConsumer {
        boolean accept(class_1799 backpack, String inventoryHandlerName, String identifier, int slot);
    }
}
