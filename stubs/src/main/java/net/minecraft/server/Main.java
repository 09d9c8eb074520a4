// Stand-in for the dedicated server's start: loads the mod as Fabric would, then runs the lines that Admin types.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.io.InputStream;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.*;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.*;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public final class Main {
    /**
     * Only the first main entry point of this mod is run, while Fabric Loader runs every one
     * listed by each mod.
     */
    public static CommandDispatcher<class_2168> start() throws Exception {
        try (InputStream modJson = Main.class.getResourceAsStream("/fabric.mod.json")) {
            Matcher main = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"")
                    .matcher(new String(modJson.readAllBytes()));
            main.find();
            ((ModInitializer) Class.forName(main.group(1)).getDeclaredConstructor().newInstance()).onInitialize();
        }
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker()
                .register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        return dispatcher;
    }

    public static MinecraftServer world() {
        MinecraftServer server = new MinecraftServer();
        class_3324 players = server.method_3760();
        players.join(player(server, "Admin"));
        class_3222 steve = player(server, "Steve");
        steve.inventory.method_5447(0, new class_1799("Dirt", 10));
        steve.inventory.method_5447(3, store(BackpackWrapper.create("Backpack", 27, 1),
                0, new class_1799("Diamond", 5), 1, new class_1799("Bread", 3)));
        steve.inventory.method_5447(7, store(BackpackWrapper.create("Iron Backpack", 120, 2),
                0, new class_1799("Cobblestone", 64), 60, new class_1799("Emerald", 2),
                110, new class_1799("Gold Ingot", 7)));
        players.join(steve);
        class_3222 alex = player(server, "Alex");
        alex.inventory.method_5447(0, BackpackWrapper.create("Backpack", 27, 1,
                new class_1799("Apple", 4), new class_1799("Torch", 16)));
        players.backpacksee$getSaveHandler().method_262(alex);
        player(server, "Herobrine");
        players.join(player(server, "Notch"));
        return server;
    }

    private static class_3222 player(MinecraftServer server, String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        server.addProfile(profile);
        return server.method_3760().method_14613(profile, class_8791.method_53821());
    }

    private static class_1799 store(class_1799 backpack, Object... slotThenStack) {
        InventoryHandler storage = BackpackWrapper.fromStack(backpack).getInventoryHandler();
        for (int i = 0; i < slotThenStack.length; i += 2) {
            storage.setStackInSlot((Integer) slotThenStack[i], (class_1799) slotThenStack[i + 1]);
        }
        storage.saveInventory();
        return backpack;
    }

    /**
     * Unlike Minecraft's Main, which boots a server from its arguments, this reads Admin's typed
     * lines from standard input, with shift, close, login and logout as extra controls.
     */
    public static void main(String[] args) throws Exception {
        CommandDispatcher<class_2168> dispatcher = start();
        MinecraftServer server = world();
        class_3324 players = server.method_3760();
        class_3222 admin = players.getPlayer("Admin");
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String line = in.nextLine().trim();
            String name = line.replaceFirst("^\\S+ ?", "");
            // As the server's tick does, a screen that can no longer be used is closed.
            if (admin.screen != null && !admin.screen.method_7597(admin)) {
                admin.closeScreen();
                System.out.println("The open screen was closed: it can no longer be used.");
            }
            class_1703 before = admin.screen;
            if (line.startsWith("shift ")) {
                // Minecraft repeats a shift-click only while the slot still holds the same item as
                // the one moved, while the loop below repeats while the slot holds anything.
                int slot = Integer.parseInt(name);
                // As a shift-click does, repeats while part of the stack moved and some is left.
                while (before != null && !before.method_7601(admin, slot).method_7960()
                        && before.field_7761.get(slot).method_7681()) {
                }
            } else if (line.equals("close")) {
                admin.closeScreen();
            } else if (line.startsWith("login ")) {
                players.join(players.method_14613(server.getProfile(name).orElseThrow(), class_8791.method_53821()));
            } else if (line.startsWith("logout ")) {
                players.leave(players.getPlayer(name));
            } else {
                try {
                    // Runs as Admin at level 4, not as the server console.
                    dispatcher.execute(line.replaceFirst("^/", ""),
                            new class_2168(server, admin, 4, System.out::println));
                } catch (Exception exception) {
                    System.out.println(exception.getMessage());
                }
            }
            if (admin.screen != null && (admin.screen != before || line.startsWith("shift "))) {
                System.out.println(admin.screenTitle.getString());
                for (int index = 0; index < admin.screen.field_7761.size(); index++) {
                    class_1799 stack = admin.screen.field_7761.get(index).method_7677();
                    if (!stack.method_7960()) {
                        System.out.println(index + ": " + stack.method_7947() + " " + stack.name);
                    }
                }
            }
        }
    }
}
