/*
 * Runs the mod's commands as Admin on a fresh Main.world. In that world Steve is online with
 * backpacks in inventory slots 3 and 7, Alex is offline with one saved in slot 0, Notch is online
 * without one, and Herobrine has a profile but no saved data. Each test reads the command's
 * feedback from messages and inspects the opened screen through its slots. The asserts expect
 * those slots to be 54 page slots first, then Admin's inventory, with the hotbar at 81 to 89.
 */
package com.ixbenia.backpacksee;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.*;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import org.junit.jupiter.api.*;

class BackpackSeeTest {
    private static CommandDispatcher<class_2168> dispatcher;
    private final List<String> messages = new ArrayList<>();
    private final MinecraftServer server = Main.world();
    private final class_3324 players = server.method_3760();
    private final class_3222 admin = players.getPlayer("Admin");

    /**
     * Runs once, because each start adds a listener to the static registration event, and every
     * listener would register the commands again on the next start.
     */
    @BeforeAll
    static void startMod() throws Exception {
        dispatcher = Main.start();
    }

    @Test
    void bothNamesAreRegisteredForOperatorsOnly() throws Exception {
        // At level 1 the requirement hides both names, so the dispatcher finds no node and throws.
        assertEquals(1, run("backpacksee Steve", admin, 2));
        assertEquals(1, run("bpsee Steve", admin, 2));
        assertThrows(CommandSyntaxException.class, () -> run("bpsee Steve", admin, 1));
    }

    @Test
    void opensAnOnlinePlayersFirstBackpack() throws Exception {
        // Admin's hotbar slot 0 is expected at screen slot 81.
        admin.inventory.method_5447(0, new class_1799("Stick", 1));
        run("bpsee Steve");
        assertEquals(List.of("Opened backpack 1/2, page 1/1 belonging to Steve."), messages);
        assertEquals("Steve's Backpack", admin.screenTitle.getString());
        assertEquals("5 Diamond", shown(0));
        assertEquals("3 Bread", shown(1));
        assertEquals("1 Stick", shown(81));
    }

    @Test
    void choosesTheBackpackAndThePage() throws Exception {
        // Backpack 2 holds 120 slots and page 3 is expected to begin at storage slot 108, so
        // screen slot 2 shows slot 110 and slot 11 is slot 119, the last one, while slot 12 lies
        // past it.
        run("bpsee Steve 2 3");
        assertEquals("Steve's Iron Backpack - Page 3/3", admin.screenTitle.getString());
        assertEquals("7 Gold Ingot", shown(2));
        class_1799 dirt = new class_1799("Dirt", 1);
        assertTrue(slot(11).method_7680(dirt));
        assertFalse(slot(12).method_7680(dirt));
    }

    @Test
    void opensAnOfflinePlayersBackpackFromSavedData() throws Exception {
        run("bpsee Alex");
        assertEquals(List.of("Opened backpack 1/1, page 1/1 belonging to Alex (offline)."), messages);
        assertEquals("4 Apple", shown(0));
        assertEquals("16 Torch", describe(storage(saved("Alex"), 0).getStackInSlot(1)));

        // The shift-click takes the apples, and the join then loads Alex from saved data, so the
        // empty slot 0 shows that the offline view wrote back.
        admin.screen.method_7601(admin, 0);
        login("Alex");
        InventoryHandler joined = storage(players.getPlayer("Alex"), 0);
        assertEquals("", describe(joined.getStackInSlot(0)));
        assertEquals("16 Torch", describe(joined.getStackInSlot(1)));
    }

    @Test
    void shiftClicksMoveStacksAndClosingSaves() throws Exception {
        // Shift-clicking page slot 2 should fill Admin's last hotbar slot, 89, and shifting it
        // back should fill the first empty page slot, which is storage slot 108.
        run("bpsee Steve 2 3");
        admin.screen.method_7601(admin, 2);
        assertEquals("7 Gold Ingot", shown(89));
        admin.screen.method_7601(admin, 89);
        assertEquals("7 Gold Ingot", shown(0));

        // Closing should save the 5 left in slot 0 into storage slot 108 of Steve's slot-7
        // backpack.
        slot(0).method_7677().count = 5;
        admin.closeScreen();
        InventoryHandler saved = storage(players.getPlayer("Steve"), 7);
        assertEquals("5 Gold Ingot", describe(saved.getStackInSlot(108)));
        assertEquals("", describe(saved.getStackInSlot(110)));
    }

    @Test
    void refusesWhatItCannotOpen() throws Exception {
        // The source has no player, but level 4 still meets the requirement, so the command itself
        // must report this.
        assertEquals(0, run("bpsee Steve", null, 4));
        // @a matches Admin, Steve and Notch, while backpack 3 and page 2 are each one past the
        // counts in the expected messages.
        for (String command : List.of("bpsee @a", "bpsee Notch", "bpsee Steve 3", "bpsee Steve 1 2", "bpsee Herobrine")) {
            assertEquals(0, run(command));
        }
        assertEquals(List.of(
                "This command must be run by a player.",
                "Choose exactly one player.",
                "Notch is not carrying a Sophisticated Backpack.",
                "Steve has 2 backpack(s). Choose a number from 1 to 2.",
                "Backpack 1 has 1 page(s). Choose a page from 1 to 1.",
                "No saved player data exists for Herobrine."), messages);
        // 0 fails the integer argument's parse, so it gives a syntax error instead of a message.
        assertThrows(CommandSyntaxException.class, () -> run("bpsee Steve 0"));
        assertNull(admin.screen);
    }

    @Test
    void pageTakesWhatTheBackpackAllows() throws Exception {
        run("bpsee Steve");
        assertFalse(slot(2).method_7680(BackpackWrapper.create("Backpack", 27, 1)));
        assertTrue(slot(2).method_7680(new class_1799("Dirt", 1)));

        run("bpsee Steve 2");
        // Shifting 64 cobblestone from hotbar slot 81 merges with the 64 already in storage slot
        // 0, so this page must allow 128, twice the stack's own limit.
        admin.inventory.method_5447(0, new class_1799("Cobblestone", 64));
        admin.screen.method_7601(admin, 81);
        assertEquals("128 Cobblestone", shown(0));
    }

    @Test
    void aViewGoesStaleWhenTheTargetLeavesOrJoins() throws Exception {
        run("bpsee Steve");
        // The view is unusable once Steve leaves, and stays so after Steve joins again as a new
        // player object.
        players.leave(players.getPlayer("Steve"));
        assertFalse(admin.screen.method_7597(admin));
        login("Steve");
        assertFalse(admin.screen.method_7597(admin));
        // Writes through the stale view are dropped, because the clear and the take leave both
        // slots unchanged.
        slot(0).method_53512(class_1799.field_8037);
        assertTrue(slot(1).takeStack(3).method_7960());
        assertEquals("5 Diamond", shown(0));
        assertEquals("3 Bread", shown(1));

        run("bpsee Alex");
        login("Alex");
        assertFalse(admin.screen.method_7597(admin));
        slot(2).method_53512(new class_1799("Dirt", 1));
        assertEquals("", shown(2));
        // Alex's saved apples stay at 4 after a stale view's stack is changed and marked dirty.
        slot(0).method_7677().count = 1;
        slot(0).method_7668();
        assertEquals("4 Apple", describe(storage(saved("Alex"), 0).getStackInSlot(0)));
    }

    private int run(final String command) throws CommandSyntaxException {
        return run(command, admin, 4);
    }

    private int run(final String command, final class_3222 player, final int level) throws CommandSyntaxException {
        return dispatcher.execute(command, new class_2168(server, player, level, messages::add));
    }

    private void login(final String name) {
        players.join(player(name));
    }

    private class_3222 player(final String name) {
        return players.method_14613(server.getProfile(name).orElseThrow(), class_8791.method_53821());
    }

    /**
     * Loads a fresh player object from the save handler without joining it.
     */
    private class_3222 saved(final String name) {
        class_3222 copy = player(name);
        players.backpacksee$getSaveHandler().method_55789(copy);
        return copy;
    }

    private static InventoryHandler storage(final class_3222 player, final int inventorySlot) {
        return BackpackWrapper.fromStack(player.inventory.method_5438(inventorySlot)).getInventoryHandler();
    }

    private class_1735 slot(final int index) {
        return admin.screen.field_7761.get(index);
    }

    private String shown(final int index) {
        return describe(slot(index).method_7677());
    }

    private static String describe(final class_1799 stack) {
        return stack.method_7960() ? "" : stack.method_7947() + " " + stack.name;
    }
}
