// Stand-in for Minecraft's MinecraftServer: its player manager, and the profiles it knows.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.*;
import net.minecraft.*;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final List<GameProfile> profiles = new ArrayList<>();

    public class_3324 method_3760() { return playerManager; }
    public void addProfile(GameProfile profile) { profiles.add(profile); }
    public Optional<GameProfile> getProfile(String name) {
        class_3222 online = playerManager.getPlayer(name);
        return online != null ? Optional.of(online.profile)
                : profiles.stream().filter(profile -> profile.getName().equalsIgnoreCase(name)).findFirst();
    }
}
