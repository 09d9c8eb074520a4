// Stand-in for Sophisticated Backpacks' IBackpackWrapper.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import net.minecraft.class_1657;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public interface IBackpackWrapper {
    void fillWithLoot(class_1657 player);

    InventoryHandler getInventoryHandler();
}
