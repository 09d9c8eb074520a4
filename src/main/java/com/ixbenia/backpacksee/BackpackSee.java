/*
 * Registers an operator-only command, under two names, that opens one of a chosen player's
 * Sophisticated Backpacks for the running player as a six-row grid, either live or from the
 * target's saved data when they are offline. execute checks that the argument names one profile,
 * and openBackpack resolves a TargetSession, lists the target's backpacks, fills pending loot and
 * wraps a 54-slot window of the backpack's storage in BackpackPageInventory. That view, its screen
 * handler and its slots gate every write on TargetSession.isActive, and offline edits are written
 * back through the save handler whenever the change hook method_5431 runs.
 */
package com.ixbenia.backpacksee;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ixbenia.backpacksee.mixin.PlayerManagerAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_2561;
import net.minecraft.class_29;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_8791;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public final class BackpackSee implements ModInitializer {
    /**
     * Checked by the requires predicate below, so sources that fail it cannot run either command
     * name.
     */
    private static final int REQUIRED_PERMISSION_LEVEL = 2;
    /**
     * Width of one page and also the size of the 6 by 9 grid in BackpackSeeScreenHandler, so the
     * two must stay equal; for example a 120-slot backpack splits into three pages starting at
     * storage slots 0, 54 and 108.
     */
    private static final int PAGE_SIZE = 54;

    @Override
    public void onInitialize() {
        // Both names get identical trees, so either alias accepts the same arguments and behaves
        // the same.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(createCommand("backpacksee"));
            dispatcher.register(createCommand("bpsee"));
        });
    }

    /**
     * Builds the tree player, optional backpack number, optional page, and any omitted trailing
     * argument defaults to 1; integer(1) rejects zero and negative values while parsing, so
     * execute only ever sees values of at least 1.
     */
    private static LiteralArgumentBuilder<class_2168> createCommand(final String name) {
        return class_2170.method_9247(name)
                .requires(source -> source.method_9259(REQUIRED_PERMISSION_LEVEL))
                .then(class_2170.method_9244("player", class_2191.method_9329())
                        .executes(context -> execute(context, 1, 1))
                        .then(class_2170.method_9244("number", IntegerArgumentType.integer(1))
                                .executes(context -> execute(
                                        context,
                                        IntegerArgumentType.getInteger(context, "number"),
                                        1
                                ))
                                .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                        .executes(context -> execute(
                                                context,
                                                IntegerArgumentType.getInteger(context, "number"),
                                                IntegerArgumentType.getInteger(context, "page")
                                        )))));
    }

    /**
     * The player argument can match zero or several profiles, and both cases are refused here so
     * later code always works with exactly one target.
     */
    private static int execute(final CommandContext<class_2168> context, final int requestedNumber,
            final int requestedPage) throws CommandSyntaxException {
        Collection<GameProfile> profiles = class_2191.method_9330(context, "player");

        if (profiles.size() != 1) {
            context.getSource().method_9213(class_2561.method_43470("Choose exactly one player."));
            return 0;
        }

        return openBackpack(context.getSource(), profiles.iterator().next(), requestedNumber, requestedPage);
    }

    /**
     * Returns 1 when the screen opened and 0 on every refusal, each refusal first sending an error
     * message to the source.
     */
    private static int openBackpack(final class_2168 source, final GameProfile profile,
            final int requestedNumber, final int requestedPage) {
        class_3222 viewer;
        // Any exception from method_9207 is reported as the source not being a player, and the
        // command stops before the target is touched.
        try {
            viewer = source.method_9207();
        } catch (Exception exception) {
            source.method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }

        TargetSession targetSession = resolveTarget(source, profile);
        if (targetSession == null) {
            return 0;
        }

        class_3222 target = targetSession.player();
        String targetName = targetSession.name();

        List<BackpackSlot> backpacks = findBackpacks(target);

        if (backpacks.isEmpty()) {
            source.method_9213(class_2561.method_43470(targetName + " is not carrying a Sophisticated Backpack."));
            return 0;
        }

        // Only the upper bound needs checking because the argument bound already guarantees at
        // least 1; number 1 maps to list index 0 below.
        if (requestedNumber > backpacks.size()) {
            source.method_9213(class_2561.method_43470(
                    targetName + " has " + backpacks.size() + " backpack(s). Choose a number from 1 to "
                            + backpacks.size() + "."
            ));
            return 0;
        }

        BackpackSlot selected = backpacks.get(requestedNumber - 1);
        IBackpackWrapper backpackWrapper = BackpackWrapper.fromStack(selected.stack());

        // Populate any pending loot before showing the contents.
        backpackWrapper.fillWithLoot(target);
        // Saves loot generated just above into the offline player's data; for online sessions
        // persist does nothing.
        targetSession.persist();

        InventoryHandler inventoryHandler = backpackWrapper.getInventoryHandler();
        // Ceiling division with a floor of one page: 81 slots give (81 + 53) / 54 = 2 pages, and 0
        // slots give max(1, 0) = 1 page so page 1 is always valid.
        int pageCount = Math.max(1, (inventoryHandler.getSlotCount() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (requestedPage > pageCount) {
            source.method_9213(class_2561.method_43470(
                    "Backpack " + requestedNumber + " has " + pageCount + " page(s). Choose a page from 1 to "
                            + pageCount + "."));
            return 0;
        }

        // Page 2 starts at storage slot 54; on the last page, grid positions past the backpack's
        // slot count fall outside storage and are shown empty and locked.
        int pageStart = (requestedPage - 1) * PAGE_SIZE;
        BackpackPageInventory pageInventory = new BackpackPageInventory(inventoryHandler, pageStart, targetSession);

        // The page suffix is added only when there is more than one page, such as "- Page 2/3".
        class_2561 title = class_2561.method_43470(
                targetName + "'s " + selected.stack().method_7964().getString()
                        + (pageCount > 1 ? " - Page " + requestedPage + "/" + pageCount : ""));

        // The factory builds the screen handler around the same pageInventory instance, so the
        // handler and this method share one session and page offset; an empty OptionalInt means no
        // screen was opened.
        OptionalInt opened = viewer.method_17355(new class_747(
                (syncId, playerInventory, player) -> new BackpackSeeScreenHandler(syncId, playerInventory, pageInventory),
                title));

        if (opened.isEmpty()) {
            source.method_9213(class_2561.method_43470("Minecraft refused to open the backpack inventory screen."));
            return 0;
        }

        source.method_9226(
                () -> class_2561.method_43470("Opened backpack " + requestedNumber + "/" + backpacks.size()
                        + ", page " + requestedPage + "/" + pageCount
                        + " belonging to " + targetName + (targetSession.offline() ? " (offline)." : ".")),
                false);

        return 1;
    }

    /**
     * Prefers the live player object; otherwise creates a player object through method_14613 and
     * fills it from saved data, returning null after sending a message when the UUID is missing or
     * no save exists.
     */
    private static TargetSession resolveTarget(final class_2168 source, final GameProfile profile) {
        UUID targetId = profile.getId();

        if (targetId == null) {
            source.method_9213(class_2561.method_43470("Could not resolve that player's UUID."));
            return null;
        }

        class_3324 playerManager = source.method_9211().method_3760();
        class_3222 onlinePlayer = playerManager.method_14602(targetId);
        if (onlinePlayer != null) {
            return TargetSession.online(profile, onlinePlayer, playerManager);
        }

        class_29 saveHandler = ((PlayerManagerAccessor) playerManager).backpacksee$getSaveHandler();
        class_3222 offlinePlayer = playerManager.method_14613(profile, class_8791.method_53821());
        // An empty result from loading means no saved data was read into offlinePlayer, so there
        // is nothing to show or write back.
        if (saveHandler.method_55789(offlinePlayer).isEmpty()) {
            source.method_9213(class_2561.method_43470("No saved player data exists for " + profileName(profile) + "."));
            return null;
        }

        // Check again in case the player is online now.
        onlinePlayer = playerManager.method_14602(targetId);
        if (onlinePlayer != null) {
            return TargetSession.online(profile, onlinePlayer, playerManager);
        }

        // Only offline sessions carry the save handler, because persist is the only user and acts
        // only when offline is true.
        return TargetSession.offline(profile, offlinePlayer, playerManager, saveHandler);
    }

    /**
     * Records each stack the provider reports, in the order it reports them; that order defines
     * the 1-based numbers users type, so it must stay stable between the listing and the
     * selection.
     */
    private static List<BackpackSlot> findBackpacks(final class_3222 target) {
        List<BackpackSlot> backpacks = new ArrayList<>();
        PlayerInventoryProvider.get().runOnBackpacks(target, (stack, handlerName, identifier, slotIndex) -> {
            backpacks.add(new BackpackSlot(stack));
            return false;
        });
        return backpacks;
    }

    private record BackpackSlot(class_1799 stack) {
    }

    /**
     * Falls back to the UUID text when the profile has no name; callers reach this only with
     * profiles whose id was checked non-null in resolveTarget.
     */
    private static String profileName(final GameProfile profile) {
        return profile.getName() == null ? profile.getId().toString() : profile.getName();
    }

    /**
     * Binds the target player object to how it was obtained; saveHandler is null for online
     * sessions and is read only when offline is true.
     */
    private record TargetSession(
            GameProfile profile,
            class_3222 player,
            class_3324 playerManager,
            class_29 saveHandler,
            boolean offline
    ) {
        private static TargetSession online(final GameProfile profile, final class_3222 player,
                final class_3324 playerManager) {
            return new TargetSession(profile, player, playerManager, null, false);
        }

        private static TargetSession offline(final GameProfile profile, final class_3222 player,
                final class_3324 playerManager, final class_29 saveHandler) {
            return new TargetSession(profile, player, playerManager, saveHandler, true);
        }

        private String name() {
            return profileName(profile);
        }

        /**
         * An offline session stays valid only while no player with that UUID is online, since the
         * loaded copy would then no longer match the live player; an online session stays valid
         * only while the registered player is the same object, so a relog ends it.
         */
        private boolean isActive() {
            class_3222 onlinePlayer = playerManager.method_14602(profile.getId());
            return offline ? onlinePlayer == null : onlinePlayer == player;
        }

        /**
         * Writes the offline copy back only while it is still current, so a stale copy is never
         * saved over data from a player who has since logged in.
         */
        private void persist() {
            if (offline && isActive()) {
                saveHandler.method_262(player);
            }
        }
    }

    /**
     * Exposes one page of the backpack as a fixed 54-slot container, mapping page slot i to
     * storage slot pageStart + i and treating positions beyond the storage as empty.
     */
    private static final class BackpackPageInventory implements class_1263 {
        private final InventoryHandler inventoryHandler;
        private final int pageStart;
        private final TargetSession targetSession;

        private BackpackPageInventory(final InventoryHandler inventoryHandler, final int pageStart,
                final TargetSession targetSession) {
            this.inventoryHandler = inventoryHandler;
            this.pageStart = pageStart;
            this.targetSession = targetSession;
        }

        @Override
        public int method_5439() {
            return PAGE_SIZE;
        }

        /**
         * Empty only when all 54 visible slots are empty; positions past the end of storage count
         * as empty.
         */
        @Override
        public boolean method_5442() {
            for (int pageSlot = 0; pageSlot < PAGE_SIZE; pageSlot++) {
                if (!method_5438(pageSlot).method_7960()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Reads are not gated on isActive, so a viewer still sees contents after the session
         * lapses but cannot change them.
         */
        @Override
        public class_1799 method_5438(final int pageSlot) {
            int storageSlot = storageSlot(pageSlot);
            if (!isRealSlot(storageSlot)) {
                return class_1799.field_8037;
            }
            return inventoryHandler.getStackInSlot(storageSlot);
        }

        @Override
        public class_1799 method_5434(final int pageSlot, final int amount) {
            int storageSlot = storageSlot(pageSlot);
            if (!targetSession.isActive() || !isRealSlot(storageSlot)) {
                return class_1799.field_8037;
            }
            return inventoryHandler.extractItem(storageSlot, amount, false);
        }

        /**
         * Removes the whole stack by passing its full count to method_5434, which repeats the
         * isActive and bounds checks; an empty slot returns empty without calling the handler.
         */
        @Override
        public class_1799 method_5441(final int pageSlot) {
            class_1799 stack = method_5438(pageSlot);
            return stack.method_7960() ? class_1799.field_8037 : method_5434(pageSlot, stack.method_7947());
        }

        @Override
        public void method_5447(final int pageSlot, final class_1799 stack) {
            int storageSlot = storageSlot(pageSlot);
            if (!targetSession.isActive() || !isRealSlot(storageSlot)) {
                return;
            }
            inventoryHandler.setStackInSlot(storageSlot, stack);
        }

        /**
         * Saves the backpack storage first and then writes the offline player's data, and skips
         * both when the session is no longer active.
         */
        @Override
        public void method_5431() {
            if (!targetSession.isActive()) {
                return;
            }
            inventoryHandler.saveInventory();
            targetSession.persist();
        }

        @Override
        public boolean method_5443(final class_1657 player) {
            return targetSession.isActive();
        }

        /**
         * A stack is accepted only when the session is active, the position maps to real storage,
         * the slot is accessible and the handler accepts the item.
         */
        @Override
        public boolean method_5437(final int pageSlot, final class_1799 stack) {
            int storageSlot = storageSlot(pageSlot);
            return targetSession.isActive()
                    && isRealSlot(storageSlot)
                    && inventoryHandler.isSlotAccessible(storageSlot)
                    && inventoryHandler.isItemValid(storageSlot, stack);
        }

        /**
         * Clears only the real slots of this page, not the whole backpack, then runs the change
         * hook so the result is saved and persisted.
         */
        @Override
        public void method_5448() {
            if (!targetSession.isActive()) {
                return;
            }
            for (int pageSlot = 0; pageSlot < PAGE_SIZE; pageSlot++) {
                int storageSlot = storageSlot(pageSlot);
                if (isRealSlot(storageSlot)) {
                    inventoryHandler.setStackInSlot(storageSlot, class_1799.field_8037);
                }
            }
            method_5431();
        }

        private int storageSlot(final int pageSlot) {
            return pageStart + pageSlot;
        }

        /**
         * Keeps page positions past the backpack's slot count out of the handler; pageStart is
         * never negative because pages start at 1.
         */
        private boolean isRealSlot(final int storageSlot) {
            return storageSlot >= 0 && storageSlot < inventoryHandler.getSlotCount();
        }

        private boolean isAccessible(final int pageSlot) {
            int storageSlot = storageSlot(pageSlot);
            return targetSession.isActive()
                    && isRealSlot(storageSlot)
                    && inventoryHandler.isSlotAccessible(storageSlot);
        }

        /**
         * Positions past the end of storage report a limit of 0, so nothing can be placed there.
         */
        private int getSlotLimit(final int pageSlot, final class_1799 stack) {
            int storageSlot = storageSlot(pageSlot);
            return isRealSlot(storageSlot) ? inventoryHandler.getStackLimit(storageSlot, stack) : 0;
        }
    }

    /**
     * Slot order is fixed: backpack page slots take indices 0 to 53, the 27 main inventory slots
     * follow, then the 9 hotbar slots, and method_7601 relies on this split at PAGE_SIZE.
     */
    private static final class BackpackSeeScreenHandler extends class_1703 {
        private static final int ROWS = 6;
        private static final int COLUMNS = 9;

        private final BackpackPageInventory backpackInventory;

        private BackpackSeeScreenHandler(final int syncId, final class_1661 playerInventory,
                final BackpackPageInventory backpackInventory) {
            super(class_3917.field_17327, syncId);
            this.backpackInventory = backpackInventory;

            // Paired with method_5432 in method_7595, so the page inventory is notified once on
            // open and once on close.
            backpackInventory.method_5435(playerInventory.field_7546);

            for (int row = 0; row < ROWS; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    // Row-major index, so row 2 column 3 gives 3 + 2 * 9 = 21.
                    int pageSlot = column + row * COLUMNS;
                    this.method_7621(new BackpackInventorySlot(
                            backpackInventory,
                            pageSlot,
                            8 + column * 18,
                            18 + row * 18));
                }
            }

            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    // Inventory indices start at COLUMNS because indices 0 to 8 are the hotbar
                    // added below; the first main row sits at y = 31 + 108 = 139 and the hotbar at
                    // 89 + 108 = 197.
                    this.method_7621(new class_1735(
                            playerInventory,
                            column + row * COLUMNS + COLUMNS,
                            8 + column * 18,
                            31 + ROWS * 18 + row * 18));
                }
            }

            for (int column = 0; column < COLUMNS; column++) {
                this.method_7621(new class_1735(
                        playerInventory,
                        column,
                        8 + column * 18,
                        89 + ROWS * 18));
            }
        }

        @Override
        public boolean method_7597(final class_1657 player) {
            return backpackInventory.method_5443(player);
        }

        /**
         * Moves a stack from the backpack range into the player range or the other way, returning
         * empty when nothing could move and otherwise a copy of the stack as it was before the
         * move.
         */
        @Override
        public class_1799 method_7601(final class_1657 player, final int slotIndex) {
            class_1735 slot = this.field_7761.get(slotIndex);
            if (!slot.method_7681()) {
                return class_1799.field_8037;
            }

            class_1799 stack = slot.method_7677();
            class_1799 original = stack.method_7972();

            if (slotIndex < PAGE_SIZE) {
                if (!this.method_7616(stack, PAGE_SIZE, this.field_7761.size(), true)) {
                    return class_1799.field_8037;
                }
            } else if (!this.method_7616(stack, 0, PAGE_SIZE, false)) {
                return class_1799.field_8037;
            }

            // An emptied slot is set to the empty stack; a partly moved stack is left in place and
            // the slot is flagged as changed.
            if (stack.method_7960()) {
                slot.method_53512(class_1799.field_8037);
            } else {
                slot.method_7668();
            }

            return original;
        }

        /**
         * Notifies the page inventory of the close and then runs its change hook, so edits are
         * saved and an offline target is persisted while the session is still active.
         */
        @Override
        public void method_7595(final class_1657 player) {
            super.method_7595(player);
            backpackInventory.method_5432(player);
            backpackInventory.method_5431();
        }
    }

    /**
     * Routes insert, pickup, enabled state and stack limits to BackpackPageInventory, so each grid
     * slot obeys the backpack's own slot rules and the session check.
     */
    private static final class BackpackInventorySlot extends class_1735 {
        private final BackpackPageInventory backpackInventory;
        private final int pageSlot;

        private BackpackInventorySlot(final BackpackPageInventory backpackInventory, final int pageSlot,
                final int x, final int y) {
            super(backpackInventory, pageSlot, x, y);
            this.backpackInventory = backpackInventory;
            this.pageSlot = pageSlot;
        }

        @Override
        public boolean method_7680(final class_1799 stack) {
            return backpackInventory.method_5437(pageSlot, stack);
        }

        @Override
        public boolean method_7674(final class_1657 player) {
            return backpackInventory.isAccessible(pageSlot);
        }

        @Override
        public boolean method_7682() {
            return backpackInventory.isAccessible(pageSlot);
        }

        /**
         * With no stack to measure, an empty slot reports 99; otherwise the limit comes from the
         * backpack handler for that stack, and 0 for positions past the end of storage.
         */
        @Override
        public int method_7675() {
            class_1799 stack = method_7677();
            return stack.method_7960() ? 99 : backpackInventory.getSlotLimit(pageSlot, stack);
        }

        @Override
        public int method_7676(final class_1799 stack) {
            return backpackInventory.getSlotLimit(pageSlot, stack);
        }
    }
}
