// Stand-in for Minecraft's PlayerSaveHandler (class_29): saved inventories by UUID.
package net.minecraft;

import java.util.*;

public class class_29 {
    /**
     * Kept in memory only, while Minecraft writes each player's data to files.
     */
    private final Map<UUID, List<class_1799>> saved = new HashMap<>();

    public void method_262(class_1657 player) {
        List<class_1799> copy = new ArrayList<>();
        for (int slot = 0; slot < player.inventory.method_5439(); slot++) {
            copy.add(player.inventory.method_5438(slot).method_7972());
        }
        saved.put(player.profile.getId(), copy);
    }

    public Optional<List<class_1799>> method_55789(class_1657 player) {
        List<class_1799> stored = saved.get(player.profile.getId());
        for (int slot = 0; stored != null && slot < stored.size(); slot++) {
            player.inventory.method_5447(slot, stored.get(slot).method_7972());
        }
        return Optional.ofNullable(stored);
    }
}
