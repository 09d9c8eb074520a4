// Stand-in for Minecraft's PlayerManager (class_3324); it implements the mod's accessor as Fabric's mixin would.
package net.minecraft;

import com.ixbenia.backpacksee.mixin.PlayerManagerAccessor;
import com.mojang.authlib.GameProfile;
import java.util.*;

public class class_3324 implements PlayerManagerAccessor {
    private final class_29 field_14358 = new class_29();
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    public class_3222 method_14602(UUID id) { return players.get(id); }

    public class_3222 getPlayer(String name) {
        return players.values().stream()
                .filter(player -> player.profile.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Collection<class_3222> getPlayers() { return players.values(); }
    public class_3222 method_14613(GameProfile profile, class_8791 options) { return new class_3222(profile); }

    /**
     * Minecraft's join also connects and announces the player, while this only loads saved data
     * and lists the player.
     */
    public void join(class_3222 player) {
        field_14358.method_55789(player);
        players.put(player.profile.getId(), player);
    }

    public void leave(class_3222 player) {
        field_14358.method_262(player);
        players.remove(player.profile.getId());
    }

    @Override
    public class_29 backpacksee$getSaveHandler() { return field_14358; }
}
