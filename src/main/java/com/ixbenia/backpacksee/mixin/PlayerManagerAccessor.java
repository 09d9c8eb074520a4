package com.ixbenia.backpacksee.mixin;

import net.minecraft.class_29;
import net.minecraft.class_3324;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin adds this interface to class_3324; the prefix keeps it from clashing with that class's own
 * methods.
 */
@Mixin(class_3324.class)
public interface PlayerManagerAccessor {
    /**
     * The player manager's save handler, used to load and save an offline player's data.
     */
    @Accessor("field_14358")
    class_29 backpacksee$getSaveHandler();
}
