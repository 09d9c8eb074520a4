// Stand-in for Minecraft's PlayerEntity (class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

public class class_1657 {
    public final GameProfile profile;
    public final class_1661 inventory = new class_1661(this);
    public class_1703 screen;
    public class_2561 screenTitle;
    private int syncId;

    public class_1657(GameProfile profile) { this.profile = profile; }

    /**
     * Minecraft's server player wraps the sync id after 100, while this counts up without limit.
     */
    public OptionalInt method_17355(class_3908 factory) {
        closeScreen();
        class_1703 handler = factory.createMenu(++syncId, inventory, this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        screen = handler;
        screenTitle = factory.getDisplayName();
        return OptionalInt.of(syncId);
    }

    public void closeScreen() {
        if (screen != null) {
            screen.method_7595(this);
            screen = null;
        }
    }
}
